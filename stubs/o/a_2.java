// Stand-in for an AMap search SDK result type (no served package holds this name).
package o;

public record a_2(String a, float b, m.b_2 c, String d, String e) {}
