/*
 * Turns a ChatPacket, or a local string, into the fields a chat row shows. parseMessage copies the
 * packet's fields and rewrites emote and mention codes that make up the whole text. It then picks
 * a sender label and color from kind. setLocalMessage fills the same fields without a packet. The
 * constructor reads the three format strings from GameActivity.instance, so that activity must be
 * set before any ChatMessage is built. ChatMessageAdapter reads these fields to lay out a row, and
 * ChatVoicePlayListener later changes the voice fields.
 */
package chat.ui;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import ui.ServerTimeView;
import app.ui.util.GameUiUtils;
import app.image.request.ServerConfig;
import app.game.client.net.request.chat.ChatPacket;
import app.util.TextHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatMessage {
    public boolean isNotice;
    public boolean isBroadcast;
    public String mapName;
    public int channel;
    public int kind;
    public String title;
    public String unionName;
    public String sender;
    public SpannableStringBuilder text;
    public String displayText;
    // Short text a quick-chat button shows in place of the text (ChatGridPanel).
    public String label;
    public int color;
    public long time;
    public int avatarId;
    public String avatarUrl;
    public long playerId;
    public long score;
    public byte rankIndex;
    public byte classIndex;
    public long unionId;
    public long messageId;
    public boolean isLocal = false;
    public final String normalFormat;
    public final String attackFormat;
    public final String specialFormat;
    public boolean hideContent;
    public long voiceDuration = -1;
    public boolean isImage = false;

    public ChatMessage() {
        GameActivity activity = GameActivity.instance;
        normalFormat = activity.getString(R.string.S09933);
        attackFormat = activity.getString(R.string.S09935);
        specialFormat = activity.getString(R.string.S09936);
    }

    public void parseMessage(ChatPacket packet) {
        channel = packet.channel;
        kind = packet.kind;
        messageId = packet.messageId;
        time = packet.time;

        isLocal = packet.isLocal;
        // text is parsed first, and the branches below edit this builder in place; a matching
        // branch also overwrites packet.text, so the packet no longer carries the raw code
        // afterward.
        text = GameUiUtils.parseHashLinks(packet.text);
        if (packet.text != null) {
            // The whole text must be the code: "#:emote:042" matches, "hi #:emote:042" does not.
            // On a match packet.text becomes "042", the first 11 characters of text are replaced
            // by "042", and hideContent is set, so the adapter shows no text and loads an image
            // keyed by "042" instead.
            if (Pattern.matches("#:emote:(\\d{3})", packet.text)) {
                Pattern pattern = Pattern.compile("#:emote:(\\d{3})");
                Matcher matcher = pattern.matcher(packet.text);
                if (matcher.find()) {
                    String group = matcher.group();
                    packet.text = matcher.group(1);

                    text.replace(0, group.length(), packet.text);
                    hideContent = true;
                }
            } else if (Pattern.matches("#:mention:((\\d+),(.*+))", packet.text)) {
                Pattern pattern = Pattern.compile("#:mention:((\\d+),)");
                Matcher matcher = pattern.matcher(packet.text);
                if (matcher.find()) {
                    String group = matcher.group(0);
                    String[] parts = packet.text.split(group);
                    if (parts.length > 1) {
                        packet.text = TextHelper.newBuilder("@").append(parts[1]).toString();
                        text.replace(0, text.length(), packet.text);
                        ForegroundColorSpan styled = new ForegroundColorSpan(0xFFFF9000);
                        text.setSpan(styled, 0, packet.text.length(), 0);
                    }
                }
            }
        }
        if (isLocal) {
            displayText = GameActivity.instance.getString(R.string.S09934);
            // Color code: one leading character followed by RRGGBB hex digits
            String colorCode = packet.colorCode;
            // For colorCode "#FF8800" the three pairs give rgb(255, 136, 0); a code shorter than
            // seven characters makes substring throw.
            color = Color.rgb(Integer.parseInt(colorCode.substring(1, 3), 16),
                Integer.parseInt(colorCode.substring(3, 5), 16),
                Integer.parseInt(colorCode.substring(5, 7), 16));
            voiceDuration = -1;
        } else {
            String unionName = packet.unionName;
            String title = packet.title;
            sender = packet.sender;
            if (TextUtils.isEmpty(unionName)) {
                unionName = packet.unionNameFallback;
            }
            this.unionName = unionName;
            playerId = packet.playerId;
            score = packet.score;
            rankIndex = packet.rankIndex;
            classIndex = packet.classIndex;
            mapName = packet.mapName;
            unionId = packet.unionId;
            this.title = title;
            // Only kinds 0, 1, 2 and 4 set displayText and color; any other kind leaves them at
            // their prior values, which are null and 0 on a new object. Kind 4 takes avatarUrl
            // instead of avatarId.
            switch (kind) {
            case 0:
                displayText = String.format(normalFormat, sender);
                color = 0xFFE2E2E2;
                avatarId = packet.avatarId;
                break;
            case 1:
                displayText = String.format(normalFormat, sender);
                color = 0xFF94EB36;
                avatarId = packet.avatarId;
                break;
            case 2:
                // Kind 2 drops the title and picks the label by which id equals
                // ServerConfig.playerId: a matching union id gives specialFormat with the sender,
                // a matching player id gives attackFormat with mapName, and otherwise normalFormat
                // is used.
                this.title = null;
                if (unionId == ServerConfig.playerId) {
                    displayText = String.format(specialFormat, sender);
                } else if (playerId == ServerConfig.playerId) {
                    displayText = String.format(attackFormat, mapName);
                } else {
                    displayText = String.format(normalFormat, sender);
                }
                color = 0xFFF770FC;
                avatarId = packet.avatarId;
                break;
            case 4:
                displayText = sender;
                color = 0xFFFFD800;
                avatarUrl = packet.avatarUrl;
                break;
            }
            // A styleIndex of 1 or more overrides whatever color the kind chose.
            if (packet.styleIndex >= 1) {
                color = 0xFFFFD500;
            }
            isImage = packet.isImage;
            // voiceDuration is copied only for image messages; ChatMessageClickListener passes it
            // to its DispatchHandler when the image button is tapped.
            if (isImage) {
                voiceDuration = packet.voiceDuration;
            }
            isVoiceMessage = packet.isVoice;
            // A voice message's text is replaced by a fixed resource string; voiceUrl is what
            // ChatVoicePlayListener looks up in its cache and downloads.
            if (isVoiceMessage) {
                voiceUrl = packet.voiceUrl;
                text =
                    GameUiUtils.parseHashLinks(GameActivity.instance.getString(R.string.voice_message_str));
            }
            isNotice = packet.isNotice;
            isBroadcast = packet.isBroadcast;
        }
    }

    /**
     * voiceState drives the voice button: the adapter animates play frames for 1 and wait frames
     * for 2, and ChatVoicePlayListener sets 2 while downloading and 0 to stop.
     */
    public boolean isVoiceMessage = false;
    public String voiceUrl;
    public byte voiceState;

    /**
     * Builds a message that came from no packet. It is stamped with the current server time, and
     * because isLocal is true the adapter shows the chatgm icon and clicks on its name are
     * ignored.
     */
    public void setLocalMessage(String content) {
        messageId = -1;
        channel = 0;
        displayText = GameActivity.instance.getString(R.string.S09934);
        kind = 0;
        color = 0xFFFFD500;
        voiceDuration = -1;
        text = GameUiUtils.parseHashLinks(content);
        time = ServerTimeView.currentServerTime();
        isLocal = true;
    }
}
