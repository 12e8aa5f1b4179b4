package app.chat.model;

import android.widget.EditText;

/**
 * Value object holding all the parameters for sending a chat message.
 */
public class ChatInputState {

    /** Chat mode (0 = world). */
    public byte mode = -1;

    /** The text of the message. */
    public String text;

    /** Whether the message is a file attachment. */
    public boolean isFile = false;

    /** Whether the message is a voice recording. */
    public boolean isVoice = false;

    /** Target channel id. */
    public long channelId;

    /** The EditText view from which text was sent (cleared after send). */
    public EditText inputView;

    /** Voice file name (for voice messages). */
    public String voiceUrl = "";

    /** File ID (for file messages). */
    public long fileId = -1;

    /** Compared with the chat panel's last sent id to reset the send button. */
    public long messageId;

}
