package app.city.panel;

public class PopulationRaisePanel {
}
