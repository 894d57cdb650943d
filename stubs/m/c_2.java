// Stand-in for an AMap search SDK result type (no served package holds this name).
package m;

public record c_2(String a, String b, String c, String d, String e, String f, int g, String h, b_2 i, b_2 j,
        s.b_2 k, b_2 l, String m, s.e_2 n, String o, String q, String r, String t, String u, String v,
        java.util.List<s.k_2> w, String y, String z, String A, String B, String C, boolean D) {}
