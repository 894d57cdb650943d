// Stand-in for an AMap search SDK result type (no served package holds this name).
package x;

public record b_2(String a, String b, String c, String d, java.util.List<a_2> e) {}
