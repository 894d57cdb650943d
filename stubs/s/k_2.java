// Stand-in for an AMap search SDK result type (no served package holds this name).
package s;

public record k_2(int a, m.b_2 b, String c, String d, String e, String f, String g) {}
