/*
 * Holds an OAuth access token, its refresh token and an absolute expiry in epoch milliseconds, and
 * turns the token into an Authorization header value. A token whose access token is null or empty
 * counts as basic and yields HTTP Basic client credentials from Config; any other yields a Bearer
 * header.
 */
package pl.quanenex.northfish.domain;

import android.util.Base64;

import java.io.Serializable;

import pl.quanenex.northfish.config.Config;

/**
 * OAuth token kept by the app. A basic token carries only the client credentials and is used
 * until a real token is fetched.
 */
public class NorthFishToken implements Serializable {

  private final String accessToken;
  private final String refreshToken;
  private final long expiresAt;

  public NorthFishToken(String accessToken, String refreshToken, long expiresAt) {
    this.accessToken = accessToken;
    this.refreshToken = refreshToken;
    this.expiresAt = expiresAt;
  }

  public static NorthFishToken createBasic() {
    return new NorthFishToken(null, null, 0L);
  }

  public String getAccessToken() {
    return accessToken;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  public boolean isBasic() {
    return accessToken == null || accessToken.isEmpty();
  }

  /**
   * Compared with the device clock; a basic token from createBasic has expiresAt 0, so it reads as
   * expired.
   */
  public boolean isNotExpired() {
    return expiresAt > System.currentTimeMillis();
  }

  public String getAuthValue() {
    if (isBasic()) {
      String credentials = Config.OAUTH_CLIENT_ID + ":" + Config.OAUTH_CLIENT_SECRET;
      // NO_WRAP keeps the encoded credentials on one line, as a single header value needs.
      return "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
    }
    return "Bearer " + accessToken;
  }
}
