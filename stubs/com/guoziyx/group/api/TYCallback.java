// Stand-in for the platform SDK's callback type (sign-in and billing service); see the README.
package com.guoziyx.group.api;

import org.json.JSONObject;

/**
 * The answers of the platform SDK to the game.
 */
public interface TYCallback {
    void realNameNotify(int code, JSONObject object);

    void loginNotify(int code, JSONObject object);

    void switchAccountNotify(int code);

    void payNotify(int code, JSONObject object);

    void exitGame(int code);
}
