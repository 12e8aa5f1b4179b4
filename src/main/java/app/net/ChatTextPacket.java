package app.net;

public class ChatTextPacket {
}
