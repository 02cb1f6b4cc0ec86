/*
 * Picks an event strategy from an event code and runs it in two steps. dispatch derives the code,
 * builds a Code200Strategy or Code201Strategy and calls prepare on it. execute later passes the
 * callback to the strategy stored in the strategy field. That field is the only state shared
 * between the two calls, so dispatch must come first; until then execute does nothing.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.biz.event.handler.dispatch.strategy.Code200Strategy;
import cn.zensaro.biz.event.handler.dispatch.strategy.Code201Strategy;
import cn.zensaro.biz.event.handler.dispatch.strategy.EventStrategy;
import cn.zensaro.biz.event.proto.GroupProtocol.GroupMessagePacket;
import cn.zensaro.common.log.Log2;
import cn.jpush.im.api.BasicCallback;

import java.util.List;

public class GroupEventDispatcher extends BaseEventHandler
{
    private static final String TAG = GroupEventDispatcher.class.getSimpleName();
    private static final String[] STRINGS;
    /**
     * Replaced on every dispatch; it is null when the code matches neither case.
     */
    private EventStrategy strategy = null;

    static {
        String[] encoded = { "", "" };
        STRINGS = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            STRINGS[n] = decode(encoded[n]);
        }
    }

    // Strings are stored encrypted; each char is XORed with a repeating five-step key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
            case 0:
                key = 51;
                break;
            case 1:
                key = 49;
                break;
            case 2:
                key = 115;
                break;
            case 3:
                key = 70;
                break;
            default:
                key = 46;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected final void dispatch(String dispatcher, List<GroupMessagePacket> packets, int delay)
    {
        // Remains 0 when parsing fails or there is no input, which leads to the default branch.
        int eventCode = 0;
        try
        {
            // A non-null dispatcher takes precedence and its second split piece is parsed as the
            // code; otherwise the first packet's gid is cast to int, which keeps only its low 32
            // bits.
            if (dispatcher != null)
                eventCode = Integer.parseInt(dispatcher.split("")[1]);
            else if ((packets != null) && (!packets.isEmpty())) {
                eventCode = (int)packets.get(0).getGid();
            }

        } catch (NumberFormatException e) {
            Log2.error(TAG, STRINGS[0]);
        }
        switch (eventCode) {
        case 200:
            this.strategy = new Code200Strategy(packets);
            break;
        case 201:
            this.strategy = new Code201Strategy(packets);
            break;
        default:
            // Clears any strategy left over from an earlier dispatch, so execute runs nothing.
            this.strategy = null;
            Log2.warn(TAG, STRINGS[1] + eventCode);
        }
        if (this.strategy != null)
            this.strategy.prepare();
    }

    @Override
    protected final void execute(List<GroupMessagePacket> packets, BasicCallback callback) {
        // With no strategy, nothing runs and the callback is never called.
        if (this.strategy != null)
            this.strategy.execute(callback);
    }

    static boolean isSuccessCode(int retCode)
    {
        // True only for 200 and 201, the same two codes that dispatch maps to strategies.
        return (retCode >= 200) && (retCode <= 201);
    }
}
