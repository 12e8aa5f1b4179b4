package app.net.legacy;

public class TorvaNorRankItem {
}
