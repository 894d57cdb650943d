// Stand-in for an AMap search SDK result type (no served package holds this name).
package k;

public record e_2(String b, java.util.List<a_2> c, String d, String e, String f, m.b_2 g) {}
