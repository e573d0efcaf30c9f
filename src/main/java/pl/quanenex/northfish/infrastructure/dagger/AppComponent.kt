/*
 * Declares the singleton-scoped Dagger graph built from CommonModule and NetModule.
 */
package pl.quanenex.northfish.infrastructure.dagger

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [
    CommonModule::class,
    NetModule::class
])
interface AppComponent: DaggerGraph
