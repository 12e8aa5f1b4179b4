package app;

public class StartupUpdateCallback {
}
