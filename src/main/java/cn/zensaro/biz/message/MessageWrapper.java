/*
 * Converts between the raw packet bytes of a binary message protocol and an in-memory wrapper that
 * holds header fields plus one typed body object. The byte-array constructor parses a PacketProto,
 * copies the header values, and uses the numeric type to choose which body getter fills payload.
 * The other constructors build a wrapper directly for sending. toProtocol reverses the mapping: it
 * writes the header and casts payload to the body class for its type. Log messages and toString
 * labels come from a string table that a static initializer fills once, when the class loads.
 */
package cn.zensaro.biz.message;

import cn.zensaro.biz.protocol.proto.alpha.Cmd130Body;
import cn.zensaro.biz.protocol.proto.alpha.Cmd131Body;
import cn.zensaro.biz.protocol.proto.alpha.Cmd132Body;
import cn.zensaro.biz.protocol.proto.alpha.Cmd133Body;
import cn.zensaro.biz.protocol.proto.alpha.Cmd135Body;
import cn.zensaro.biz.protocol.proto.alpha.Cmd136Body;
import cn.zensaro.biz.protocol.proto.alpha.Cmd45Body;
import cn.zensaro.biz.protocol.proto.alpha.Cmd46Body;
import cn.zensaro.biz.protocol.proto.alpha.Cmd47Body;
import cn.zensaro.biz.protocol.proto.alpha.Cmd48Body;
import cn.zensaro.biz.protocol.proto.alpha.Cmd54Body;
import cn.zensaro.biz.protocol.proto.bravo.Cmd61Body;
import cn.zensaro.biz.protocol.proto.charlie.Cmd18Body;
import cn.zensaro.biz.protocol.proto.charlie.Cmd19Body;
import cn.zensaro.biz.protocol.proto.charlie.Cmd5Body;
import cn.zensaro.biz.protocol.proto.charlie.Cmd6Body;
import cn.zensaro.biz.protocol.proto.charlie.Cmd7Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd10Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd11Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd12Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd42Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd43Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd56Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd59Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd65Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd69Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd80Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd81Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd82Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd83Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd84Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd85Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd86Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd87Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd88Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd89Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd8Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd90Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd91Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd92Body;
import cn.zensaro.biz.protocol.proto.delta.Cmd9Body;
import cn.zensaro.biz.protocol.proto.foxtrot.Cmd39Body;
import cn.zensaro.biz.protocol.proto.foxtrot.Cmd40Body;
import cn.zensaro.biz.protocol.proto.foxtrot.Cmd41Body;
import cn.zensaro.biz.protocol.proto.foxtrot.Cmd66Body;
import cn.zensaro.biz.protocol.proto.golf.Cmd13Body;
import cn.zensaro.biz.protocol.proto.golf.Cmd14Body;
import cn.zensaro.biz.protocol.proto.golf.Cmd15Body;
import cn.zensaro.biz.protocol.proto.golf.Cmd16Body;
import cn.zensaro.biz.protocol.proto.golf.Cmd31Body;
import cn.zensaro.biz.protocol.proto.golf.Cmd32Body;
import cn.zensaro.biz.protocol.proto.golf.Cmd33Body;
import cn.zensaro.biz.protocol.proto.golf.Cmd34Body;
import cn.zensaro.biz.protocol.proto.golf.Cmd35Body;
import cn.zensaro.biz.protocol.proto.golf.Cmd36Body;
import cn.zensaro.biz.protocol.proto.golf.Cmd37Body;
import cn.zensaro.biz.protocol.proto.golf.Cmd38Body;
import cn.zensaro.biz.protocol.proto.golf.Cmd3Body;
import cn.zensaro.biz.protocol.proto.golf.Cmd4Body;
import cn.zensaro.biz.protocol.proto.golf.Cmd55Body;
import cn.zensaro.biz.protocol.proto.golf.Cmd57Body;
import cn.zensaro.biz.protocol.proto.golf.Cmd58Body;
import cn.zensaro.biz.protocol.proto.hotel.Cmd63Body;
import cn.zensaro.biz.protocol.proto.hotel.Cmd64Body;
import cn.zensaro.biz.protocol.proto.hotel.Cmd67Body;
import cn.zensaro.biz.protocol.proto.hotel.Cmd68Body;
import cn.zensaro.biz.protocol.proto.india.Cmd1Body;
import cn.zensaro.biz.protocol.proto.india.Cmd23Body;
import cn.zensaro.biz.protocol.proto.india.Cmd2Body;
import cn.zensaro.biz.protocol.proto.packet.ExtrasProto;
import cn.zensaro.biz.protocol.proto.packet.HeaderProto;
import cn.zensaro.biz.protocol.proto.packet.PacketProto;
import cn.zensaro.biz.protocol.proto.packet.PayloadProto;
import cn.zensaro.core.log.Log2;
import cn.zensaro.support.google.protobuf.ByteString;
import cn.zensaro.support.google.protobuf.InvalidProtocolBufferException;

/**
 * JMessage Protocol 消息转换包装器
 */
public final class MessageWrapper
{
    /**
     * Numeric message type; both the parsing constructor and toProtocol use it to decide which
     * body slot of the payload is read or written.
     */
    private int type;

    /**
     * Header flags, copied unchanged in both directions; the timestamp-only constructor fixes this
     * at 1.
     */
    int flags;

    /**
     * Header timestamp, copied as is; nothing here checks its unit or range.
     */
    long timestamp;

    /**
     * Optional header text, held as a Java string and converted to or from UTF-8 bytes at the
     * protocol boundary.
     */
    String text;

    /**
     * Extra label shown only by toString, and only when sequence is also set; no code here assigns
     * it.
     */
    private String label;

    /**
     * Typed body for the current type, or a ByteString for type 1000; toProtocol casts it by type,
     * so setting an object of the wrong class for the type makes that call throw
     * ClassCastException.
     */
    private Object payload;

    /**
     * Parsed header, kept only by the byte-array constructor; wrappers built from values leave it
     * null.
     */
    private HeaderProto header;

    /**
     * Payload extras, set only when parsing; toProtocol writes them back only when they are
     * non-null.
     */
    ExtrasProto extras;

    /**
     * Defaults to true; only the four-argument type-1000 constructor can set it to false.
     */
    private boolean enabled = true;

    /**
     * Stays at -1 to mean "no sequence"; toString shows sequence and label only when it is 0 or
     * more.
     */
    int sequence = -1;

    /**
     * 基于消息包构造消息包装器
     * @param data 消息包数据
     * @throws InvalidProtocolBufferException 抛出协议解析异常
     */
    public MessageWrapper(byte[] data) throws InvalidProtocolBufferException
    {
        // Malformed bytes make parseFrom throw InvalidProtocolBufferException, so no wrapper is
        // ever created from bad data.
        PacketProto packet = PacketProto.parseFrom(data);
        // The header is kept whole so that getHeader can expose fields this class does not copy,
        // such as the version.
        header = packet.getHeader();
        PayloadProto payload = packet.getPayload();
        // The type read here later picks the body getter; the packet's version field is not
        // checked.
        type = header.getType();
        flags = header.getFlags();
        timestamp = header.getTimestamp();
        // Text is stored as bytes in the header and decoded as UTF-8 here, so non-ASCII text comes
        // through the round trip intact.
        if (header.getText() != null)
        {
            text = header.getText().toStringUtf8();
        }
        // Extras are stored before the body switch, so they are kept even when the type is unknown
        // and payload ends up null.
        extras = payload.getExtras();
        // Stays null unless a case below assigns it; only the default branch relies on that.
        Object body = null;
        // 按消息类型读取载体
        switch (type)
        {
            // Each case reads the body field whose number matches the type, so for example type 35
            // reads getCmd35Body and nothing else. A body the packet holds under a different slot
            // is ignored.
            case 1 :
                body = payload.getCmd1Body();
                break;

            case 2 :
                body = payload.getCmd2Body();
                break;

            case 3 :
                body = payload.getCmd3Body();
                break;

            case 4 :
                body = payload.getCmd4Body();
                break;

            case 5 :
                body = payload.getCmd5Body();
                break;

            case 6 :
                body = payload.getCmd6Body();
                break;

            case 7 :
                body = payload.getCmd7Body();
                break;

            case 8 :
                body = payload.getCmd8Body();
                break;

            case 9 :
                body = payload.getCmd9Body();
                break;

            case 10 :
                body = payload.getCmd10Body();
                break;

            case 11 :
                body = payload.getCmd11Body();
                break;

            case 12 :
                body = payload.getCmd12Body();
                break;

            case 13 :
                body = payload.getCmd13Body();
                break;

            case 14 :
                body = payload.getCmd14Body();
                break;

            case 15 :
                body = payload.getCmd15Body();
                break;

            case 16 :
                body = payload.getCmd16Body();
                break;

            case 18 :
                body = payload.getCmd18Body();
                break;

            case 19 :
                body = payload.getCmd19Body();
                break;

            case 31 :
                body = payload.getCmd31Body();
                break;

            case 32 :
                body = payload.getCmd32Body();
                break;

            case 33 :
                body = payload.getCmd33Body();
                break;

            case 34 :
                body = payload.getCmd34Body();
                break;

            case 35 :
                body = payload.getCmd35Body();
                break;

            case 36 :
                body = payload.getCmd36Body();
                break;

            case 37 :
                body = payload.getCmd37Body();
                break;

            case 38 :
                body = payload.getCmd38Body();
                break;

            case 39 :
                body = payload.getCmd39Body();
                break;

            case 40 :
                body = payload.getCmd40Body();
                break;

            case 41 :
                body = payload.getCmd41Body();
                break;

            case 42 :
                body = payload.getCmd42Body();
                break;

            case 43 :
                body = payload.getCmd43Body();
                break;

            case 45 :
                body = payload.getCmd45Body();
                break;

            case 46 :
                body = payload.getCmd46Body();
                break;

            case 47 :
                body = payload.getCmd47Body();
                break;

            case 48 :
                body = payload.getCmd48Body();
                break;

            case 54 :
                body = payload.getCmd54Body();
                break;

            case 55 :
                body = payload.getCmd55Body();
                break;

            case 56 :
                body = payload.getCmd56Body();
                break;

            case 57 :
                body = payload.getCmd57Body();
                break;

            case 58 :
                body = payload.getCmd58Body();
                break;

            case 59 :
                body = payload.getCmd59Body();
                break;

            case 60 :
                body = payload.getCmd60Body();
                break;

            case 61 :
                body = payload.getCmd61Body();
                break;

            case 63 :
                body = payload.getCmd63Body();
                break;

            case 64 :
                body = payload.getCmd64Body();
                break;

            case 65 :
                body = payload.getCmd65Body();
                break;

            case 66 :
                body = payload.getCmd66Body();
                break;

            case 67 :
                body = payload.getCmd67Body();
                break;

            case 68 :
                body = payload.getCmd68Body();
                break;

            case 69 :
                body = payload.getCmd69Body();
                break;

            case 80 :
                body = payload.getCmd80Body();
                break;

            case 81 :
                body = payload.getCmd81Body();
                break;

            case 82 :
                body = payload.getCmd82Body();
                break;

            case 83 :
                body = payload.getCmd83Body();
                break;

            case 84 :
                body = payload.getCmd84Body();
                break;

            case 85 :
                body = payload.getCmd85Body();
                break;

            case 86 :
                body = payload.getCmd86Body();
                break;

            case 87 :
                body = payload.getCmd87Body();
                break;

            case 88 :
                body = payload.getCmd88Body();
                break;

            case 89 :
                body = payload.getCmd89Body();
                break;

            case 90 :
                body = payload.getCmd90Body();
                break;

            case 91 :
                body = payload.getCmd91Body();
                break;

            case 92 :
                body = payload.getCmd92Body();
                break;

            case 130 :
                body = payload.getCmd130Body();
                break;

            case 131 :
                body = payload.getCmd131Body();
                break;

            case 132 :
                body = payload.getCmd132Body();
                break;

            case 133 :
                body = payload.getCmd133Body();
                break;

            case 135 :
                body = payload.getCmd135Body();
                break;

            case 136 :
                body = payload.getCmd136Body();
                break;

            case 23 :
                body = payload.getCmd23Body();
                break;

            // Type 1000 carries a body of raw bytes rather than a typed message, which matches the
            // ByteString cast in toProtocol.
            case 1000 :
                body = payload.getCmd1000Body();
                break;

            // For an unlisted type, such as 17, a warning is logged with the type number and
            // payload stays null; parsing does not fail.
            default:
                // 未知类型:记录日志
                Log2.warn(strings[1], new StringBuilder(strings[0]).append(this.type).toString());
                body = null;
                break;
        }
        // The body goes into the field as a plain Object; callers must cast it according to
        // getType.
        this.payload = body;
    }

    /**
     * 常规消息包装器
     * @param type 消息类型
     * @param flags 消息标志
     * @param timestamp 消息时间戳
     * @param text 消息扩展文本
     * @param payload 消息载体
     */
    public MessageWrapper(int type, int flags, long timestamp, String text, Object payload)
    {
        // Builds an outgoing wrapper; header and extras stay null, so toProtocol sends no extras.
        this.type = type;
        this.flags = flags;
        this.timestamp = timestamp;
        this.text = text;
        this.payload = payload;
    }

    /**
     * 类型为 1000、标志为 1 的消息包装器
     * @param timestamp 消息时间戳
     * @param text 消息扩展文本
     * @param enabled 是否启用
     * @param payload 消息载体
     */
    public MessageWrapper(long timestamp, String text, boolean enabled, Object payload)
    {
        // Fixes type 1000 and flags 1, so the payload must be a ByteString for toProtocol to cast
        // it without error.
        this.type = 1000;
        this.flags = 1;
        this.timestamp = timestamp;
        this.text = text;
        this.payload = payload;
        // This is the only path that can set enabled to false.
        this.enabled = enabled;
    }

    /**
     * 设置扩展文本
     * @param text 扩展内容
     * @return MessageWrapper实例
     */
    public final MessageWrapper setText(String text)
    {
        // Returns this so that callers can chain setText after a constructor.
        this.text = text;
        return this;
    }

    /**
     * 设置载体对象
     * @param payload 消息载体
     */
    public final void setPayload(Object payload)
    {
        // The new object must match the class that toProtocol expects for the current type,
        // because type itself cannot be changed.
        this.payload = payload;
    }

    /**
     * 获取包装器类型标签
     * @return 包装器类型标签
     */
    public final int getType()
    {
        // Callers use this value to know which body class getPayload holds.
        return type;
    }

    /**
     * 获取当前包装器的时间戳
     * @return 包装器时间戳
     */
    public final long getTimestamp()
    {
        return timestamp;
    }

    /**
     * 获取当前包装器的拓展对象
     * @return 拓展对象
     */
    public final ExtrasProto getExtras()
    {
        // Null for wrappers built from values rather than parsed from bytes.
        return extras;
    }

    /**
     * 获取载体对象
     * @return 载体对象
     */
    public final Object getPayload()
    {
        // Null when the parsed type was unknown; for type 1000 it holds a ByteString.
        return payload;
    }

    /**
     * 确定包装器是否启用
     * @return 是否启用
     */
    public final boolean isEnabled()
    {
        return this.enabled;
    }

    /**
     * 获取消息头
     * @return 消息头
     */
    public final HeaderProto getHeader()
    {
        // Null unless the wrapper came from the byte-array constructor.
        return header;
    }

    /**
     * 将消息包装器转换为消息包
     * @return PacketProto实例
     */
    public final PacketProto toProtocol()
    {
        // Version is always written as 1, whatever version the source packet had, so a parse
        // followed by a rebuild can change that field.
        HeaderProto.Builder hb = HeaderProto.newBuilder()
                .setType(type)
                .setFlags(flags)
                .setVersion(1)
                .setTimestamp(timestamp);
        // Text that is null, empty or only whitespace is left out of the header; for example "  "
        // yields a header with no text field. Any other text is sent untrimmed.
        if (text != null && !"".equalsIgnoreCase(text.trim()))
        {
            hb.setText(ByteString.copyFromUtf8(text));
        }
        // The header is built first; the payload is attached just before the final build below.
        PacketProto.Builder packet = PacketProto.newBuilder().setHeader(hb.build());
        // Local copies of the fields are used for the rest of the build.
        int type = this.type;
        Object payload = this.payload;
        ExtrasProto extras = this.extras;
        // An empty payload builder still gives a valid payload, so a wrapper with no body and no
        // extras produces a header-only message.
        PayloadProto.Builder pb = PayloadProto.newBuilder();
        // Extras are written back only when present, which keeps a parsed packet's extras through
        // a round trip.
        if (extras != null)
        {
            pb.setExtras(extras);
        }
        // With no payload the type switch is skipped entirely, so no cast is tried and no warning
        // is logged.
        if (payload != null)
        {
            // Each case casts payload to the body class for its type and sets that one slot. A
            // payload of the wrong class throws ClassCastException, which is not caught here.
            switch (type)
            {
                case 1 :
                    pb.setCmd1Body((Cmd1Body) payload);
                    break;

                case 2 :
                    pb.setCmd2Body((Cmd2Body) payload);
                    break;

                case 3 :
                    pb.setCmd3Body((Cmd3Body) payload);
                    break;

                case 4 :
                    pb.setCmd4Body((Cmd4Body) payload);
                    break;

                case 5 :
                    pb.setCmd5Body((Cmd5Body) payload);
                    break;

                case 6 :
                    pb.setCmd6Body((Cmd6Body) payload);
                    break;

                case 7 :
                    pb.setCmd7Body((Cmd7Body) payload);
                    break;

                case 8 :
                    pb.setCmd8Body((Cmd8Body) payload);
                    break;

                case 9 :
                    pb.setCmd9Body((Cmd9Body) payload);
                    break;

                case 10 :
                    pb.setCmd10Body((Cmd10Body) payload);
                    break;

                case 11 :
                    pb.setCmd11Body((Cmd11Body) payload);
                    break;

                case 12 :
                    pb.setCmd12Body((Cmd12Body) payload);
                    break;

                case 13 :
                    pb.setCmd13Body((Cmd13Body) payload);
                    break;

                case 14 :
                    pb.setCmd14Body((Cmd14Body) payload);
                    break;

                case 15 :
                    pb.setCmd15Body((Cmd15Body) payload);
                    break;

                case 16 :
                    pb.setCmd16Body((Cmd16Body) payload);
                    break;

                case 18 :
                    pb.setCmd18Body((Cmd18Body) payload);
                    break;

                case 19 :
                    pb.setCmd19Body((Cmd19Body) payload);
                    break;

                case 31 :
                    pb.setCmd31Body((Cmd31Body) payload);
                    break;

                case 32 :
                    pb.setCmd32Body((Cmd32Body) payload);
                    break;

                case 33 :
                    pb.setCmd33Body((Cmd33Body) payload);
                    break;

                case 34 :
                    pb.setCmd34Body((Cmd34Body) payload);
                    break;

                case 35 :
                    pb.setCmd35Body((Cmd35Body) payload);
                    break;

                case 36 :
                    pb.setCmd36Body((Cmd36Body) payload);
                    break;

                case 37 :
                    pb.setCmd37Body((Cmd37Body) payload);
                    break;

                case 38 :
                    pb.setCmd38Body((Cmd38Body) payload);
                    break;

                case 39 :
                    pb.setCmd39Body((Cmd39Body) payload);
                    break;

                case 40 :
                    pb.setCmd40Body((Cmd40Body) payload);
                    break;

                case 41 :
                    pb.setCmd41Body((Cmd41Body) payload);
                    break;

                case 42 :
                    pb.setCmd42Body((Cmd42Body) payload);
                    break;

                case 43 :
                    pb.setCmd43Body((Cmd43Body) payload);
                    break;

                case 45 :
                    pb.setCmd45Body((Cmd45Body) payload);
                    break;

                case 46 :
                    pb.setCmd46Body((Cmd46Body) payload);
                    break;

                case 47 :
                    pb.setCmd47Body((Cmd47Body) payload);
                    break;

                case 48 :
                    pb.setCmd48Body((Cmd48Body) payload);
                    break;

                case 54 :
                    pb.setCmd54Body((Cmd54Body) payload);
                    break;

                case 55 :
                    pb.setCmd55Body((Cmd55Body) payload);
                    break;

                case 56 :
                    pb.setCmd56Body((Cmd56Body) payload);
                    break;

                case 57 :
                    pb.setCmd57Body((Cmd57Body) payload);
                    break;

                case 58 :
                    pb.setCmd58Body((Cmd58Body) payload);
                    break;

                case 59 :
                    pb.setCmd59Body((Cmd59Body) payload);
                    break;

                case 63 :
                    pb.setCmd63Body((Cmd63Body) payload);
                    break;

                case 64 :
                    pb.setCmd64Body((Cmd64Body) payload);
                    break;

                case 65 :
                    pb.setCmd65Body((Cmd65Body) payload);
                    break;

                case 66 :
                    pb.setCmd66Body((Cmd66Body) payload);
                    break;

                case 67 :
                    pb.setCmd67Body((Cmd67Body) payload);
                    break;

                case 68 :
                    pb.setCmd68Body((Cmd68Body) payload);
                    break;

                case 69 :
                    pb.setCmd69Body((Cmd69Body) payload);
                    break;

                case 80 :
                    pb.setCmd80Body((Cmd80Body) payload);
                    break;

                case 81 :
                    pb.setCmd81Body((Cmd81Body) payload);
                    break;

                case 82 :
                    pb.setCmd82Body((Cmd82Body) payload);
                    break;

                case 83 :
                    pb.setCmd83Body((Cmd83Body) payload);
                    break;

                case 84 :
                    pb.setCmd84Body((Cmd84Body) payload);
                    break;

                case 85 :
                    pb.setCmd85Body((Cmd85Body) payload);
                    break;

                case 86 :
                    pb.setCmd86Body((Cmd86Body) payload);
                    break;

                case 87 :
                    pb.setCmd87Body((Cmd87Body) payload);
                    break;

                case 88 :
                    pb.setCmd88Body((Cmd88Body) payload);
                    break;

                case 89 :
                    pb.setCmd89Body((Cmd89Body) payload);
                    break;

                case 90 :
                    pb.setCmd90Body((Cmd90Body) payload);
                    break;

                case 91 :
                    pb.setCmd91Body((Cmd91Body) payload);
                    break;

                case 92 :
                    pb.setCmd92Body((Cmd92Body) payload);
                    break;

                case 130 :
                    pb.setCmd130Body((Cmd130Body) payload);
                    break;

                case 131 :
                    pb.setCmd131Body((Cmd131Body) payload);
                    break;

                case 132 :
                    pb.setCmd132Body((Cmd132Body) payload);
                    break;

                case 133 :
                    pb.setCmd133Body((Cmd133Body) payload);
                    break;

                case 135 :
                    pb.setCmd135Body((Cmd135Body) payload);
                    break;

                case 136 :
                    pb.setCmd136Body((Cmd136Body) payload);
                    break;

                case 23 :
                    pb.setCmd23Body((Cmd23Body) payload);
                    break;

                case 61 :
                    pb.setCmd61Body((Cmd61Body) payload);
                    break;

                // Type 1000 is sent as raw bytes, so the payload must be a ByteString, as the
                // constructor that fixes type 1000 expects.
                case 1000 :
                    pb.setCmd1000Body((ByteString) payload);
                    break;

                // An unlisted type whose payload is non-null logs a warning with the type; the
                // packet is still built, but without a body.
                default:
                    Log2.warn(strings[1], new StringBuilder(strings[3]).append(type).append(strings[2]).toString());
                    break;
            }
        }
        // The packet carries the header and payload; sequence, label and enabled never go on the
        // wire.
        return packet.setPayload(pb.build()).build();
    }

    @Override
    public final String toString()
    {
        // Labels come from the static string table. The text is appended even when null, which
        // StringBuilder writes as "null". The sequence part appears only when sequence is 0 or
        // more, the label part only when sequence is also set and label is non-null, and the
        // payload part only when payload is non-null.
        return new StringBuilder(strings[9]).append(type)
                .append(strings[7])
                .append(flags)
                .append(strings[6])
                .append(timestamp)
                .append(strings[8])
                .append(text)
                .append(sequence >= 0 ? new StringBuilder(strings[4]).append(sequence).toString() : "")
                .append((sequence >= 0 && label != null) ? new StringBuilder(strings[5]).append(label).toString() : "")
                .append(payload == null ? "" : new StringBuilder(strings[10]).append(payload.toString()).toString())
                .toString();
    }

    /**
     * Holds 11 entries, filled once by the static initializer and then only read, by the log calls
     * and toString.
     */
    private static final String[] strings;

    // 解码字符串表
    static {
        // Slot i of this array ends up as strings[i]; every slot from 0 to 10 is written once.
        String[] decoded = new String[11];
        // Source text for the entry now being decoded; each state branch below reloads it before
        // the next outer pass.
        String encoded = "";
        // State -1 fills slot 0; each later state fills the next slot, until state 9 fills slot 10
        // and ends the loop.
        int state = -1;
        int index = 0;
 label:
        while (true) {
            // The source is copied into a fresh char array, which is then changed in place one
            // character at a time.
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position;
            boolean decoding;
            // Both branches start at position 0; this only decides whether the first character is
            // decoded now or after the end-of-text check below.
            if (length <= 1) {
                position = 0;
                decoding = true;
            } else {
                position = 0;
                decoding = false;
            }

            while (true) {
                if (decoding) {
                    // The key is chosen by the character's position, so position 7 uses key slot 7
                    // % 5 = 2, that is 29.
                    int keyIndex = position;

                    while (true) {
                        char current = chars[position];
                        int key;
                        // The five keys repeat in a cycle of five positions: 87, 94, 29, 65, 15.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 87;
                                break;
                            case 1:
                                key = 94;
                                break;
                            case 2:
                                key = 29;
                                break;
                            case 3:
                                key = 65;
                                break;
                            default:
                                key = 15;
                                break;
                        }

                        // XOR with the same key is its own inverse, so this one step both encodes
                        // and decodes a character.
                        chars[position] = (char) (current ^ key);
                        ++keyIndex;
                        // Stops after one character whenever the text is non-empty, so each pass
                        // of the middle loop handles exactly one position.
                        if (length != 0) {
                            break;
                        }

                        position = length;
                    }

                    // Moves position one step forward, because keyIndex began at position and was
                    // incremented once.
                    position = keyIndex;
                    decoding = false;
                    continue;
                }

                // Once every character has been processed, the decoded array becomes the result
                // string for the current slot.
                if (length <= position) {
                    // Interning means equal labels share one String instance.
                    String value = (new String(chars)).intern();
                    // Each state stores the value in its slot, then sets the next state, slot and
                    // source text and restarts the outer loop; this chain runs through the slots
                    // in order from 0 to 10.
                    switch (state) {
                        case 0:
                            decoded[index] = value;
                            encoded = "";
                            state = 1;
                            index = 2;
                            continue label;
                        case 1:
                            decoded[index] = value;
                            encoded = "";
                            state = 2;
                            index = 3;
                            continue label;
                        case 2:
                            decoded[index] = value;
                            encoded = "";
                            state = 3;
                            index = 4;
                            continue label;
                        case 3:
                            decoded[index] = value;
                            encoded = "";
                            state = 4;
                            index = 5;
                            continue label;
                        case 4:
                            decoded[index] = value;
                            encoded = "";
                            state = 5;
                            index = 6;
                            continue label;
                        case 5:
                            decoded[index] = value;
                            encoded = "";
                            state = 6;
                            index = 7;
                            continue label;
                        case 6:
                            decoded[index] = value;
                            encoded = "";
                            state = 7;
                            index = 8;
                            continue label;
                        case 7:
                            decoded[index] = value;
                            encoded = "";
                            state = 8;
                            index = 9;
                            continue label;
                        case 8:
                            decoded[index] = value;
                            index = 10;
                            encoded = "";
                            state = 9;
                            continue label;
                        case 9:
                            decoded[index] = value;
                            // State 9 writes the last slot, 10, and leaves the loop without
                            // reloading any text.
                            break label;
                        default:
                            // The starting state -1 lands here, fills slot 0, and hands off to
                            // state 0 for slot 1.
                            decoded[index] = value;
                            encoded = "";
                            state = 0;
                            index = 1;
                            continue label;
                    }
                }

                decoding = true;
            }
        }
        // The table is published only after all 11 slots are filled, so each use of strings sees
        // complete entries.
        strings = decoded;
    }
}
