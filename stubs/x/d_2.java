// Stand-in for an AMap search SDK result type (no served package holds this name).
package x;

public record d_2(String a, String b, String c, String d, String e, String f, String g, String h, String i) {}
