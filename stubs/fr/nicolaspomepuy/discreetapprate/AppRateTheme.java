/* Stand-in for the discreet app-rate library (not served): the colours of the prompt's bar. */
package fr.nicolaspomepuy.discreetapprate;

public enum AppRateTheme {
    DARK(0xFF212121, 0xFFFFFFFF),
    WHITE(0xFFFAFAFA, 0xFF212121);

    final int background;
    final int text;

    AppRateTheme(int background, int text) {
        this.background = background;
        this.text = text;
    }
}
