package app.net.chat;

public class ChatGroup {
}
