// Stand-in for an AMap search SDK result type (no served package holds this name).
package m;

public record b_2(double a, double b) {}
