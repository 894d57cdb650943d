// Stand-in for an AMap search SDK result type (no served package holds this name).
package o;

public record c_2(String a, String b, String c, String d, String e, String f, m.b_2 g, String h, String i,
        String j, String k, String l) {}
