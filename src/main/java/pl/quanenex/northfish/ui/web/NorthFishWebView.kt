/*
 * A WebView that is set up once at construction and renders app content as a styled HTML page.
 * dispatchApplyWindowInsets sets the view's top padding to the system top inset plus the action
 * bar height. loadHtmlContent then turns that padding into the CSS top padding of the page body.
 * Insets must therefore be applied before loading, or the page offset leaves them out. The
 * Description and News overloads both feed the four-argument loadHtmlContent, which builds the
 * whole document as one string and loads it with no base URL.
 */
package pl.quanenex.northfish.ui.web

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.WindowInsets
import android.webkit.WebSettings
import android.webkit.WebView
import pl.quanenex.northfish.domain.NorthFishImage
import pl.quanenex.northfish.feature.news.domain.News
import pl.quanenex.northfish.feature.other.domain.Description

class NorthFishWebView(context: Context, attrs: AttributeSet) : WebView(context, attrs) {

    /**
     * Content is loaded fresh every time because the cache is off, and JavaScript and DOM storage
     * are enabled for whatever HTML is injected.
     */
    init {
        setBackgroundColor(Color.WHITE)
        with(settings) {
            cacheMode = WebSettings.LOAD_NO_CACHE
            setGeolocationEnabled(false)
            setNeedInitialFocus(false)
            domStorageEnabled = true
            blockNetworkImage = false
            loadsImagesAutomatically = true
            loadWithOverviewMode = true
            useWideViewPort = true
            setAllowUniversalAccessFromFileURLs(true)
            allowFileAccess = true
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            javaScriptEnabled = true
        }
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels, for example 56dp at density 2.0
     * gives 112px, and returns 0 when the theme does not define it.
     */
    private fun getToolbarBarSize(): Int {
        val value = TypedValue()
        if (context.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
        }
        return 0
    }

    /**
     * The top padding is the status-bar inset plus the action bar height, so content starts below
     * both, and a null insets object counts as a zero inset. For example, 48px + 112px gives a top
     * padding of 160px.
     */
    override fun dispatchApplyWindowInsets(insets: WindowInsets?): WindowInsets {
        setPadding(0, (insets?.systemWindowInsetTop ?: 0) + getToolbarBarSize(), 0, 0)
        return super.dispatchApplyWindowInsets(insets)
    }

    /**
     * The caller decides whether the 20px page margin applies.
     */
    fun loadHtmlContent(description: Description, withPagePadding: Boolean) {
        loadHtmlContent(description.content, description.title, description.image, withPagePadding)
    }

    /**
     * News pages always get the 20px page margin.
     */
    fun loadHtmlContent(news: News) {
        loadHtmlContent(news.content, news.title, news.image, true)
    }

    /**
     * The body's top CSS padding is paddingTop divided by density, plus 20 when padded. For
     * example, 160px at density 2.0 gives 80 + 20 = 100px, and each other side gets 20px, or 0
     * without padding. A null image hides the img tag through the hidden class, a null or empty
     * title hides both the heading and the separator, and null content becomes an empty body.
     */
    fun loadHtmlContent(htmlContent: String?, title: String?, image: NorthFishImage?, withPagePadding: Boolean) {

        // @formatter:off
        val htmlData = """
           <html>
           <head>
               <meta charset="utf-8">
               <meta name="viewport" content="width=device-width, initial-scale=1"">
               <style>
                   @font-face {
                       font-family: opensans_regular;
                       src: url("file:///android_asset/fonts/montserrat_regular.otf")
                   }
                   @font-face {
                       font-family: futura_bold;
                       src: url("file:///android_asset/fonts/montserrat_bold.otf")
                   }
                   body {
                       margin: 0px;
                       padding: ${paddingTop / resources.displayMetrics.density + (if (withPagePadding) 20 else 0)}px ${(if (withPagePadding) 20 else 0)}px ${(if (withPagePadding) 20 else 0)}px ${(if (withPagePadding) 20 else 0)}px;
                       font-family: opensans_regular;
                       font-size:14;
                       line-height: 1.4;
                       color:#4A4A4A;
                   }
                   ul {
                       margin: 0px;
                       padding: 10px;
                   }
                   img {
                       max-width: 100%;
                       width:auto;
                       height: auto;
                   }
                   .page-title {
                       font-family: futura_bold;
                       font-size: 26px;
                       color: #38434E;
                       font-weight: bold;
                       margin-top: 15px;
                       margin-bottom: 15px;
                   }
                   .page-separator {
                       height: 15px;
                       border-top:2px solid #EBEBEB;
                   }
                   .hidden {
                       visibility: hidden;
                       display: none;
                   }
                   .visible {
                       visibility: visible;
                       display: block;
                   }
               </style>
           </head>
           <body>
           <img class="${if (image == null) "hidden" else "visible"}" src="${image?.url}">
           <h2 class="page-title ${if (title.isNullOrEmpty()) "hidden" else "visible" }">$title</h2>
           <div class="page-separator ${if (title.isNullOrEmpty()) "hidden" else "visible"}"></div>
           ${htmlContent ?: ""}
           </body>
           </html>
        """
        // @formatter:on

        loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null)
    }

}
