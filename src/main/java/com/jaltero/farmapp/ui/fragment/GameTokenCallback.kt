/*
 * Handles the game token request for HomeFragment. On success with a non-empty token, it shows a
 * confirmation dialog and passes this callback and the whole response to GameTokenDialogListener.
 * On error, it shows the server's message as a toast.
 */
package com.jaltero.farmapp.ui.fragment

import android.text.TextUtils

import com.torvatix.basemodel.javabean.GameTokenResponseBean
import com.torvatix.basemodel.utils.Toast
import com.torvatix.viewlibrary.EasyDiaLog
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback

internal class GameTokenCallback(val fragment: HomeFragment) : ComHttpCallback<GameTokenResponseBean>() {
    override fun onResultSuccess(t: GameTokenResponseBean) {
        // A missing result, a missing tokenResponse or an empty token ends here quietly, with no
        // dialog and no toast.
        if (t.result != null){
            if (t.result.tokenResponse != null){
                if (!TextUtils.isEmpty(t.result.tokenResponse.token)){
                    EasyDiaLog.getInstance(fragment.activity)
                            .setMessage(fragment.getString(R.string.game_enter_tips))
                            .setOnBtnClickListener(GameTokenDialogListener(this, t))
                            .show()
                }
            }
        }
    }

    /** The game page (setting farm.game_url, else R.string.game_url) with the token. */
    fun gameUrl(token: String): String {
        // The token abc yields the base address with ?token=abc appended.
        return System.getProperty("farm.game_url", fragment.getString(R.string.game_url)) + "?token=" + token
    }

    override fun onResultError(errCode: Int, message: String) {
        Toast.makeText(fragment.activity, message, Toast.LENGTH_SHORT)
    }
}
