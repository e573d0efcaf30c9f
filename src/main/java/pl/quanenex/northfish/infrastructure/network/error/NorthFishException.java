package pl.quanenex.northfish.infrastructure.network.error;

import android.content.Context;

/**
 * A request failure that knows how to show itself to the user.
 */
public interface NorthFishException {

  /**
   * Does nothing; stands for "no failure yet".
   */
  NorthFishException NULL = context -> { };

  void handle(Context context);
}
