package app.ui.feedback;

public class FeedbackWindow {
}
