// Stand-in for an AMap search SDK result type (no served package holds this name).
package s;

public record b_2(int a, String b, String c) {}
