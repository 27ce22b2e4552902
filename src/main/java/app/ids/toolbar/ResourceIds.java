/*
 * Holds only constants and no methods, so there is no state to share and no call order to keep;
 * the arrays are built once when the class is initialized. The int fields hold small values from 0
 * to 66 that serve as positions, and the int[] fields hold the larger ids those positions select.
 * A lookup pairs one array with one position: for example, reading a at A6, which is 0, yields
 * a[0], which is 2130968660. Nothing in this class ties a position field to a particular array,
 * and many position fields share a value, so the value alone does not say which array it belongs
 * with.
 */
package app.ids.toolbar;

/**
 * Attribute id arrays and the attribute indices into them.
 */
public final class ResourceIds {
  /**
   * Each scalar here is a static final int with a constant initializer, so javac copies its value
   * into every class that reads it. After changing a value, every class that reads it must be
   * recompiled, or it keeps using the old number.
   */
  public static final int A2 = 2;
  /**
   * A4 holds the same value, 7, as A7, C5, F2, J0, L, R6, S5, V7 and X. Equal values do not clash,
   * because each one is only a slot number and means something only once it is paired with an
   * array.
   */
  public static final int A4 = 7;
  public static final int A5 = 5;
  /**
   * Position 0 is the first slot and is valid in every array here except d, which is empty, so
   * d[0] would throw ArrayIndexOutOfBoundsException.
   */
  public static final int A6 = 0;
  public static final int A7 = 7;
  public static final int A8 = 12;
  /**
   * A position of 47 needs an array with at least 48 entries, such as C or E8; used with a short
   * array like a, which has 29 entries, it would throw ArrayIndexOutOfBoundsException. A9 starts
   * an uppercase run that continues the lowercase run from a9=21 to z9=46, one step per name.
   */
  public static final int A9 = 47;
  public static final int B0 = 3;
  public static final int B1 = 0;
  public static final int B2 = 3;
  public static final int B3 = 0;
  public static final int B4 = 11;
  public static final int B5 = 6;
  public static final int B6 = 1;
  public static final int B8 = 14;
  public static final int B9 = 48;
  public static final int C1 = 1;
  public static final int C2 = 4;
  public static final int C3 = 1;
  public static final int C4 = 12;
  public static final int C5 = 7;
  public static final int C9 = 49;
  public static final int D0 = 0;
  public static final int D2 = 5;
  public static final int D3 = 2;
  public static final int D5 = 8;
  public static final int D8 = 0;
  public static final int D9 = 50;
  /**
   * E through P hold 0 through 11, one step per letter. R starts again at 1, and S, T, U, V, W, X
   * and Y climb from there to 8. The value a field holds does not follow from its name.
   */
  public static final int E = 0;
  public static final int E0 = 1;
  public static final int E1 = 0;
  public static final int E2 = 6;
  public static final int E3 = 3;
  public static final int E4 = 0;
  public static final int E5 = 9;
  public static final int E9 = 51;
  public static final int F = 1;
  public static final int F0 = 3;
  public static final int F1 = 1;
  public static final int F2 = 7;
  public static final int F3 = 4;
  public static final int F4 = 1;
  public static final int F5 = 10;
  public static final int F6 = 0;
  public static final int F8 = 0;
  public static final int F9 = 52;
  public static final int G = 2;
  public static final int G0 = 4;
  public static final int G1 = 2;
  public static final int G2 = 8;
  public static final int G3 = 5;
  public static final int G4 = 2;
  public static final int G5 = 11;
  public static final int G8 = 1;
  public static final int G9 = 53;
  public static final int H = 3;
  public static final int H0 = 5;
  public static final int H2 = 9;
  public static final int H3 = 6;
  public static final int H5 = 12;
  public static final int H6 = 0;
  public static final int H8 = 2;
  public static final int H9 = 54;
  public static final int I = 4;
  public static final int I0 = 6;
  /**
   * I1 starts at 0, and each later letter up to Z1 adds one, reaching 17. The lowercase a2 through
   * e2 carry that count on from 18 to 22.
   */
  public static final int I1 = 0;
  public static final int I2 = 10;
  public static final int I3 = 7;
  public static final int I5 = 13;
  public static final int I7 = 0;
  public static final int I8 = 3;
  public static final int I9 = 55;
  public static final int J = 5;
  public static final int J0 = 7;
  public static final int J1 = 1;
  public static final int J2 = 11;
  public static final int J3 = 8;
  public static final int J4 = 0;
  public static final int J8 = 4;
  public static final int J9 = 56;
  public static final int K = 6;
  public static final int K0 = 8;
  public static final int K1 = 2;
  public static final int K2 = 12;
  public static final int K3 = 9;
  public static final int K4 = 1;
  public static final int K6 = 0;
  public static final int K7 = 0;
  public static final int K8 = 5;
  /**
   * K9 is 59 while J9 is 56, so the run of ninth-series names skips 57 and 58, and no field in
   * this class holds either value. An array indexed by this run would need at least 60 entries to
   * reach K9.
   */
  public static final int K9 = 59;
  public static final int L = 7;
  public static final int L0 = 9;
  public static final int L1 = 3;
  public static final int L2 = 15;
  public static final int L3 = 10;
  public static final int L5 = 0;
  public static final int L6 = 1;
  public static final int L7 = 1;
  public static final int L8 = 6;
  public static final int L9 = 60;
  public static final int M = 8;
  public static final int M0 = 10;
  public static final int M1 = 4;
  public static final int M2 = 16;
  public static final int M3 = 11;
  public static final int M4 = 0;
  public static final int M5 = 1;
  public static final int M6 = 2;
  public static final int M7 = 2;
  public static final int M8 = 7;
  public static final int M9 = 61;
  public static final int N = 9;
  public static final int N0 = 11;
  public static final int N1 = 5;
  public static final int N3 = 12;
  public static final int N4 = 1;
  public static final int N5 = 2;
  public static final int N6 = 3;
  public static final int N8 = 8;
  public static final int N9 = 62;
  public static final int O = 10;
  public static final int O0 = 12;
  public static final int O1 = 6;
  public static final int O2 = 0;
  public static final int O3 = 13;
  public static final int O5 = 3;
  public static final int O6 = 4;
  public static final int O7 = 0;
  public static final int O8 = 9;
  public static final int O9 = 63;
  public static final int P = 11;
  public static final int P0 = 13;
  public static final int P1 = 7;
  public static final int P3 = 14;
  public static final int P4 = 0;
  public static final int P5 = 4;
  public static final int P6 = 5;
  public static final int P7 = 1;
  public static final int P8 = 10;
  public static final int P9 = 64;
  public static final int Q0 = 14;
  public static final int Q1 = 8;
  public static final int Q2 = 0;
  public static final int Q3 = 15;
  public static final int Q4 = 1;
  public static final int Q5 = 5;
  public static final int Q6 = 6;
  public static final int Q7 = 2;
  public static final int Q8 = 11;
  public static final int Q9 = 65;
  public static final int R = 1;
  public static final int R0 = 15;
  public static final int R1 = 9;
  public static final int R2 = 1;
  public static final int R3 = 16;
  public static final int R4 = 2;
  public static final int R5 = 6;
  public static final int R6 = 7;
  public static final int R7 = 3;
  public static final int R8 = 12;
  /**
   * 66 is the largest position value in the class. It is exactly the last valid slot of E8, which
   * has 67 entries. Reading C at 66 also works, but any array with 66 or fewer entries would throw
   * at this index.
   */
  public static final int R9 = 66;
  public static final int S = 2;
  public static final int S0 = 16;
  public static final int S1 = 10;
  public static final int S3 = 19;
  public static final int S5 = 7;
  public static final int S6 = 8;
  public static final int S7 = 4;
  public static final int S8 = 13;
  public static final int T = 3;
  public static final int T0 = 17;
  public static final int T1 = 11;
  public static final int T3 = 20;
  public static final int T4 = 0;
  public static final int T5 = 8;
  public static final int T6 = 9;
  public static final int T7 = 5;
  public static final int T8 = 14;
  /**
   * T9, U9 and V9 hold 0, 1 and 2, unlike the A9 to R9 run from 47 to 66. Names ending in the same
   * digit therefore do not share a value range.
   */
  public static final int T9 = 0;
  public static final int U = 4;
  public static final int U0 = 18;
  public static final int U1 = 12;
  public static final int U4 = 1;
  public static final int U5 = 9;
  public static final int U7 = 6;
  public static final int U8 = 15;
  public static final int U9 = 1;
  public static final int V = 5;
  public static final int V0 = 19;
  public static final int V1 = 13;
  public static final int V2 = 0;
  public static final int V3 = 0;
  public static final int V4 = 2;
  public static final int V5 = 10;
  public static final int V7 = 7;
  public static final int V8 = 16;
  public static final int V9 = 2;
  public static final int W = 6;
  public static final int W0 = 20;
  public static final int W1 = 14;
  public static final int W2 = 1;
  public static final int W3 = 1;
  public static final int W5 = 11;
  public static final int W6 = 0;
  public static final int W7 = 8;
  public static final int W8 = 17;
  public static final int X = 7;
  public static final int X0 = 21;
  public static final int X1 = 15;
  public static final int X2 = 2;
  public static final int X3 = 2;
  public static final int X4 = 0;
  public static final int X5 = 12;
  public static final int X6 = 2;
  public static final int X7 = 9;
  public static final int X8 = 18;
  public static final int Y = 8;
  public static final int Y0 = 22;
  public static final int Y1 = 16;
  public static final int Y4 = 1;
  public static final int Y5 = 13;
  public static final int Y6 = 3;
  public static final int Y7 = 10;
  public static final int Y8 = 19;
  public static final int Y9 = 0;
  /**
   * Z0 is 23, and a1 below is 24. The count goes on one step per name up to n1=37, then o1 skips
   * to 39, and r9 is the only field left holding 38.
   */
  public static final int Z0 = 23;
  public static final int Z1 = 17;
  public static final int Z3 = 1;
  public static final int Z5 = 14;
  public static final int Z6 = 4;
  public static final int Z7 = 11;
  public static final int Z8 = 20;
  public static final int Z9 = 1;
  /**
   * a has 29 entries, so valid positions run from 0 to 28: a[0] is 2130968660 and a[28] is
   * 2130969825. Its values rise in ascending order. final binds only the array reference, so the
   * listed element values hold only as long as no code stores into the array.
   */
  public static final int[] a = new int[] {
      2130968660, 2130968667, 2130968668, 2130968873, 2130968874, 2130968875, 2130968876, 2130968877,
      2130968878, 2130968916, 2130968945, 2130968946, 2130968979, 2130969092, 2130969099, 2130969105,
      2130969106, 2130969110, 2130969130, 2130969153, 2130969278, 2130969480, 2130969538, 2130969557,
      2130969558, 2130969673, 2130969677, 2130969812, 2130969825
  };
  public static final int a1 = 24;
  public static final int a2 = 18;
  public static final int a4 = 2;
  public static final int a5 = 0;
  public static final int a6 = 15;
  public static final int a7 = 5;
  public static final int a8 = 12;
  public static final int a9 = 21;
  public static final int aa = 2;
  public static final int b0 = 0;
  public static final int b1 = 25;
  public static final int b2 = 19;
  public static final int b4 = 3;
  public static final int b5 = 1;
  public static final int b6 = 16;
  public static final int b7 = 6;
  public static final int b8 = 13;
  public static final int b9 = 22;
  public static final int ba = 3;
  public static final int c0 = 1;
  public static final int c1 = 26;
  public static final int c2 = 20;
  public static final int c4 = 4;
  public static final int c5 = 2;
  public static final int c6 = 17;
  public static final int c7 = 7;
  public static final int c8 = 14;
  public static final int c9 = 23;
  public static final int ca = 4;
  public static final int d1 = 27;
  public static final int d2 = 21;
  public static final int d4 = 6;
  public static final int d5 = 3;
  public static final int d6 = 18;
  public static final int d7 = 8;
  public static final int d8 = 15;
  public static final int d9 = 24;
  public static final int da = 5;
  public static final int e0 = 0;
  public static final int e1 = 28;
  public static final int e2 = 22;
  public static final int e4 = 7;
  public static final int e5 = 4;
  public static final int e6 = 19;
  public static final int e7 = 9;
  public static final int e8 = 16;
  public static final int e9 = 25;
  public static final int ea = 6;
  public static final int f0 = 1;
  public static final int f1 = 29;
  public static final int f4 = 8;
  public static final int f6 = 20;
  public static final int f7 = 10;
  public static final int f8 = 17;
  public static final int f9 = 26;
  public static final int fa = 7;
  public static final int g0 = 2;
  public static final int g1 = 30;
  public static final int g2 = 0;
  public static final int g4 = 9;
  public static final int g6 = 21;
  public static final int g7 = 11;
  public static final int g8 = 18;
  public static final int g9 = 27;
  public static final int h0 = 3;
  public static final int h1 = 31;
  public static final int h2 = 1;
  public static final int h6 = 22;
  public static final int h7 = 12;
  public static final int h8 = 19;
  public static final int h9 = 28;
  public static final int i0 = 4;
  public static final int i1 = 32;
  public static final int i4 = 0;
  public static final int i6 = 23;
  public static final int i7 = 13;
  public static final int i8 = 20;
  public static final int i9 = 29;
  public static final int j0 = 5;
  public static final int j1 = 33;
  public static final int j4 = 1;
  public static final int j6 = 24;
  public static final int j7 = 14;
  public static final int j8 = 21;
  public static final int j9 = 30;
  public static final int k0 = 6;
  public static final int k1 = 34;
  public static final int k4 = 2;
  public static final int k6 = 25;
  public static final int k7 = 15;
  public static final int k8 = 22;
  public static final int k9 = 31;
  /**
   * The single-letter scalars l through s hold 0 through 7 in order. The names t, u, y and z below
   * are arrays, not positions, and v, w and x start again at 0.
   */
  public static final int l = 0;
  public static final int l0 = 7;
  public static final int l1 = 35;
  public static final int l4 = 3;
  public static final int l6 = 26;
  public static final int l7 = 16;
  public static final int l8 = 23;
  public static final int l9 = 32;
  public static final int m = 1;
  public static final int m0 = 8;
  public static final int m1 = 36;
  public static final int m4 = 4;
  public static final int m6 = 27;
  public static final int m7 = 17;
  public static final int m8 = 24;
  public static final int m9 = 33;
  public static final int n = 2;
  public static final int n0 = 9;
  public static final int n1 = 37;
  public static final int n3 = 0;
  public static final int n4 = 5;
  public static final int n6 = 30;
  public static final int n7 = 18;
  public static final int n8 = 25;
  public static final int n9 = 34;
  public static final int o = 3;
  public static final int o0 = 10;
  public static final int o1 = 39;
  public static final int o3 = 1;
  public static final int o4 = 6;
  public static final int o6 = 31;
  public static final int o7 = 19;
  public static final int o9 = 35;
  public static final int p = 4;
  public static final int p0 = 11;
  public static final int p1 = 40;
  public static final int p4 = 7;
  public static final int p5 = 0;
  public static final int p6 = 32;
  public static final int p7 = 20;
  public static final int p8 = 0;
  public static final int p9 = 36;
  public static final int q = 5;
  public static final int q0 = 12;
  public static final int q1 = 41;
  public static final int q4 = 8;
  public static final int q5 = 1;
  public static final int q6 = 33;
  public static final int q7 = 21;
  public static final int q8 = 1;
  public static final int q9 = 37;
  public static final int r = 6;
  public static final int r0 = 13;
  public static final int r3 = 0;
  public static final int r4 = 9;
  public static final int r5 = 2;
  public static final int r6 = 34;
  public static final int r8 = 2;
  public static final int r9 = 38;
  public static final int s = 7;
  public static final int s0 = 14;
  public static final int s1 = 0;
  public static final int s3 = 1;
  public static final int s5 = 3;
  public static final int s8 = 3;
  public static final int s9 = 39;
  public static final int t0 = 15;
  public static final int t1 = 1;
  public static final int t3 = 2;
  public static final int t4 = 0;
  public static final int t5 = 4;
  public static final int t7 = 0;
  public static final int t8 = 4;
  public static final int t9 = 40;
  public static final int u0 = 16;
  public static final int u1 = 2;
  public static final int u3 = 3;
  public static final int u4 = 1;
  public static final int u7 = 1;
  public static final int u8 = 5;
  public static final int u9 = 41;
  public static final int v = 0;
  public static final int v0 = 17;
  public static final int v1 = 3;
  public static final int v2 = 0;
  public static final int v4 = 2;
  public static final int v5 = 0;
  public static final int v7 = 2;
  public static final int v8 = 6;
  public static final int v9 = 42;
  public static final int w = 1;
  public static final int w0 = 18;
  public static final int w1 = 4;
  public static final int w2 = 1;
  public static final int w4 = 3;
  public static final int w5 = 1;
  public static final int w7 = 3;
  public static final int w8 = 7;
  public static final int w9 = 43;
  public static final int x = 2;
  public static final int x0 = 19;
  public static final int x1 = 5;
  public static final int x3 = 0;
  public static final int x4 = 4;
  public static final int x5 = 2;
  public static final int x7 = 4;
  public static final int x8 = 8;
  public static final int x9 = 44;
  public static final int y0 = 20;
  public static final int y1 = 6;
  public static final int y2 = 0;
  public static final int y3 = 1;
  public static final int y4 = 5;
  public static final int y5 = 3;
  public static final int y6 = 0;
  public static final int y7 = 5;
  public static final int y8 = 9;
  public static final int y9 = 45;
  public static final int z2 = 1;
  public static final int z3 = 2;
  public static final int z4 = 6;
  public static final int z5 = 4;
  public static final int z7 = 6;
  public static final int z8 = 10;
  public static final int z9 = 46;

  /**
   * b and c each hold one id, so 0 is their only valid position. Any position field greater than
   * zero, used with either one, would throw ArrayIndexOutOfBoundsException.
   */
  public static final int[] b = new int[] {
      16842931
  };

  public static final int[] c = new int[] {
      16843071
  };

  /**
   * d has length zero, so every index into it fails and a loop over it runs no iterations. Code
   * that reads d[0] without checking its length would throw.
   */
  public static final int[] d = new int[] {
  };

  /**
   * Five of e's six ids also occur in a, but at different positions. For example, 2130969092 is
   * e[3] but a[13], so a position worked out for one array cannot be reused for the other.
   */
  public static final int[] e = new int[] {
      2130968660, 2130968667, 2130968803, 2130969092, 2130969677, 2130969825
  };

  public static final int[] f = new int[] {
      2130969006, 2130969136
  };

  public static final int[] g = new int[] {
      16842994, 2130968722, 2130968723, 2130969267, 2130969268, 2130969475, 2130969620, 2130969624
  };

  /**
   * h and D7 list the same six ids in the same order, so any position from 0 to 5 reads the same
   * value from either array.
   */
  public static final int[] h = new int[] {
      16843036, 16843156, 16843157, 16843158, 16843532, 16843533
  };

  /**
   * 16843161 sits at i[1], but at j[0] and E7[0]. The same id has a different position in each
   * array, which is why a position only means something together with its array.
   */
  public static final int[] i = new int[] {
      16842960, 16843161
  };

  public static final int[] j = new int[] {
      16843161, 16843849, 16843850, 16843851
  };

  /**
   * k starts with three of the smaller ids and then holds five larger ones, in ascending order
   * overall; k[3] is 2130968979.
   */
  public static final int[] k = new int[] {
      16842964, 16843919, 16844096, 2130968979, 2130969007, 2130969257, 2130969258, 2130969663
  };

  public static final int[] t = new int[] {
      2130969657, 2130969658, 2130969660, 2130969661
  };

  public static final int[] u = new int[] {
      2130969252, 2130969253, 2130969254
  };

  public static final int[] y = new int[] {
      16843033, 2130969647, 2130969810, 2130969811
  };

  public static final int[] z = new int[] {
      16843074, 2130969806, 2130969807, 2130969808
  };

  public static final int[] A = new int[] {
      16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
  };

  /**
   * B has 21 entries, positions 0 through 20. Its first id, 16842804, is also position 0 of A, C0,
   * S4, S9 and X9.
   */
  public static final int[] B = new int[] {
      16842804, 2130968654, 2130968655, 2130968656, 2130968657, 2130968658, 2130968958, 2130968959,
      2130968960, 2130968961, 2130968963, 2130968964, 2130968965, 2130968966, 2130969038, 2130969069,
      2130969078, 2130969180, 2130969260, 2130969727, 2130969782
  };

  /**
   * C has 125 entries, more than any other array here, so positions 0 through 124 are valid: C[0]
   * is 16842839 and C[124] is 2130969892. Its 2 smaller ids come first, then 123 larger ones in
   * ascending order.
   */
  public static final int[] C = new int[] {
      16842839, 16842926, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593,
      2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968602,
      2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
      2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968618,
      2130968623, 2130968629, 2130968630, 2130968631, 2130968632, 2130968653, 2130968697, 2130968715,
      2130968716, 2130968717, 2130968718, 2130968719, 2130968725, 2130968726, 2130968750, 2130968760,
      2130968816, 2130968817, 2130968818, 2130968820, 2130968821, 2130968822, 2130968823, 2130968840,
      2130968842, 2130968853, 2130968888, 2130968936, 2130968941, 2130968942, 2130968948, 2130968953,
      2130968970, 2130968971, 2130968975, 2130968976, 2130968978, 2130969105, 2130969124, 2130969263,
      2130969264, 2130969265, 2130969266, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273,
      2130969274, 2130969275, 2130969276, 2130969277, 2130969509, 2130969510, 2130969511, 2130969537,
      2130969539, 2130969565, 2130969567, 2130969568, 2130969569, 2130969593, 2130969598, 2130969600,
      2130969601, 2130969635, 2130969636, 2130969690, 2130969750, 2130969752, 2130969753, 2130969754,
      2130969756, 2130969757, 2130969758, 2130969759, 2130969770, 2130969771, 2130969827, 2130969828,
      2130969830, 2130969831, 2130969868, 2130969883, 2130969884, 2130969885, 2130969886, 2130969887,
      2130969888, 2130969889, 2130969890, 2130969891, 2130969892
  };

  public static final int[] D = new int[] {
      2130968661, 2130968671, 2130968672, 2130968674, 2130968675, 2130968676, 2130969107, 2130969108,
      2130969423, 2130969488, 2130969866, 2130969867
  };

  public static final int[] Q = new int[] {
      16843065, 2130969097, 2130969131, 2130969436, 2130969612, 2130969614, 2130969839, 2130969842,
      2130969844
  };

  public static final int[] Z = new int[] {
      2130968669, 2130968979, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969100,
      2130969479, 2130969502, 2130969504, 2130969505
  };

  public static final int[] a0 = new int[] {
      16843072, 2130969147
  };

  /**
   * The seven ids of d3 appear here, in the same order and with no gaps, at d0[13] through d0[19].
   * So position p in d3 reads the same id as position p + 13 in d0; for example, d3[0] and d0[13]
   * are both 2130969380.
   */
  public static final int[] d0 = new int[] {
      16843039, 16843040, 16843840, 2130968669, 2130968683, 2130968684, 2130968685, 2130968686,
      2130968687, 2130968689, 2130968690, 2130968691, 2130969085, 2130969380, 2130969381, 2130969382,
      2130969502, 2130969504, 2130969505, 2130969508, 2130969605, 2130969608
  };

  public static final int[] z0 = new int[] {
      2130968636
  };

  public static final int[] A0 = new int[] {
      16843071, 16843072, 2130968729, 2130968730, 2130968731, 2130968733, 2130968734, 2130968735,
      2130968879, 2130968880, 2130968882, 2130968883, 2130968885
  };

  public static final int[] C0 = new int[] {
      16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968753, 2130968754,
      2130968758, 2130968759, 2130968761, 2130968762, 2130968763, 2130968765, 2130968766, 2130968767,
      2130968768, 2130968769, 2130968770, 2130968771, 2130968776, 2130968777, 2130968778, 2130968780,
      2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968994,
      2130969098, 2130969111, 2130969116, 2130969581, 2130969605, 2130969608, 2130969616, 2130969772,
      2130969787
  };

  public static final int[] r1 = new int[] {
      2130968752, 2130968772, 2130968773, 2130968774, 2130969602, 2130969625, 2130969627
  };

  public static final int[] z1 = new int[] {
      2130969132, 2130969134, 2130969135
  };

  public static final int[] A1 = new int[] {
      2130968792, 2130968795
  };

  public static final int[] D1 = new int[] {
      2130968793, 2130969411, 2130969603
  };

  public static final int[] H1 = new int[] {
      2130968807, 2130968808, 2130968809, 2130968886, 2130969009, 2130969010, 2130969011, 2130969012,
      2130969013, 2130969014, 2130969015, 2130969016, 2130969023, 2130969080, 2130969426, 2130969588,
      2130969590, 2130969664, 2130969812, 2130969814, 2130969815, 2130969822, 2130969826
  };

  public static final int[] f2 = new int[] {
      2130969190, 2130969191
  };

  public static final int[] i2 = new int[] {
      16843173, 16843551, 16844359, 2130968637, 2130969176
  };

  public static final int[] j2 = new int[] {
      16843015, 2130968720, 2130968727, 2130968728
  };

  /**
   * k2 holds 124 entries, one fewer than C. It shares long runs with n2 and j3, yet the same id
   * lands at different positions: 2130969192 is k2[55], n2[59] and j3[16], because the ids before
   * it differ in number.
   */
  public static final int[] k2 = new int[] {
      16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
      16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
      16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968641, 2130968642,
      2130968678, 2130968679, 2130968680, 2130968748, 2130968868, 2130968869, 2130968957, 2130969049,
      2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057,
      2130969058, 2130969059, 2130969060, 2130969061, 2130969063, 2130969064, 2130969065, 2130969066,
      2130969067, 2130969088, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197,
      2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205,
      2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213,
      2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221,
      2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229,
      2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237,
      2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246,
      2130969247, 2130969250, 2130969255, 2130969469, 2130969470, 2130969517, 2130969525, 2130969531,
      2130969559, 2130969560, 2130969561, 2130969847, 2130969849, 2130969851, 2130969873
  };

  /**
   * l2 holds 115 entries. Unlike k2 and n2, it includes 2130969251 between 2130969250 and
   * 2130969255, so every id after that point is one slot further along than the ids before it.
   */
  public static final int[] l2 = new int[] {
      16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
      16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
      16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968678, 2130968679, 2130968680,
      2130968748, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968865, 2130968868,
      2130968869, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055,
      2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969063, 2130969064,
      2130969065, 2130969066, 2130969067, 2130969088, 2130969184, 2130969192, 2130969193, 2130969194,
      2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202,
      2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210,
      2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218,
      2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226,
      2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234,
      2130969235, 2130969236, 2130969237, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243,
      2130969244, 2130969245, 2130969246, 2130969247, 2130969250, 2130969251, 2130969255
  };

  public static final int[] m2 = new int[] {
      2130968871, 2130969530
  };

  /**
   * n2 holds 122 entries. It lacks 2130969210 and 2130969233, which k2 has, and adds 16843189,
   * 16843190, 2130968864 and 2130968934, which k2 lacks. This is why positions in the two arrays
   * drift apart even where their runs match.
   */
  public static final int[] n2 = new int[] {
      16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
      16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
      16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
      2130968641, 2130968642, 2130968678, 2130968679, 2130968680, 2130968748, 2130968864, 2130968868,
      2130968869, 2130968934, 2130968957, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053,
      2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061,
      2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969088, 2130969192, 2130969193,
      2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201,
      2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209,
      2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218,
      2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226,
      2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969234, 2130969235,
      2130969236, 2130969237, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244,
      2130969245, 2130969246, 2130969247, 2130969250, 2130969255, 2130969469, 2130969470, 2130969517,
      2130969525, 2130969531, 2130969561, 2130969849, 2130969851
  };

  public static final int[] o2 = new int[] {
      2130969175, 2130969662
  };

  public static final int[] p2 = new int[] {
      16842931, 2130969187, 2130969188, 2130969189, 2130969238, 2130969248, 2130969249
  };

  public static final int[] q2 = new int[] {
      2130968651, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968917,
      2130968918, 2130968919, 2130969432
  };

  public static final int[] r2 = new int[] {
      2130968649, 2130968650, 2130968677, 2130968815, 2130968962, 2130969084, 2130969634, 2130969794
  };

  /**
   * s2 holds only 2130968979, at position 0. The same id is position 1 in t2 and position 12 in a,
   * so one id can have a different position in each array.
   */
  public static final int[] s2 = new int[] {
      2130968979
  };

  public static final int[] t2 = new int[] {
      2130968806, 2130968979, 2130969017, 2130969098, 2130969616, 2130969621
  };

  public static final int[] u2 = new int[] {
      2130968681, 2130968682
  };

  public static final int[] x2 = new int[] {
      16842766, 2130968669, 2130968670, 2130968696, 2130968979, 2130968994, 2130969029, 2130969030,
      2130969098, 2130969109, 2130969425, 2130969555, 2130969581, 2130969605, 2130969608, 2130969616,
      2130969860
  };

  /**
   * N2 is u2 without its last entry. Position 0 reads 2130968681 from both arrays, while position
   * 1 exists only in u2 and would throw here.
   */
  public static final int[] N2 = new int[] {
      2130968681
  };

  public static final int[] P2 = new int[] {
      2130969164, 2130969261
  };

  public static final int[] S2 = new int[] {
      2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076
  };

  public static final int[] T2 = new int[] {
      16844082, 16844083, 16844095, 16844143, 16844144, 2130969068, 2130969077, 2130969078, 2130969079,
      2130969856
  };

  public static final int[] U2 = new int[] {
      16843017, 16843264, 2130969081
  };

  /**
   * Z2 is Y2 without its middle id, 16842960, so Y2[2] and Z2[1] both hold 16842961.
   */
  public static final int[] Y2 = new int[] {
      16842755, 16842960, 16842961
  };

  public static final int[] Z2 = new int[] {
      16842755, 16842961
  };

  public static final int[] a3 = new int[] {
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
      16844049, 16844050, 16844051
  };

  public static final int[] b3 = new int[] {
      16843173, 16844052
  };

  public static final int[] c3 = new int[] {
      2130968639, 2130968692, 2130968714, 2130968887, 2130968907, 2130969125, 2130969126, 2130969127,
      2130969128, 2130969500, 2130969583, 2130969584, 2130969585, 2130969875
  };

  public static final int[] d3 = new int[] {
      2130969380, 2130969381, 2130969382, 2130969502, 2130969504, 2130969505, 2130969508
  };

  public static final int[] e3 = new int[] {
      16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
      16843560, 16843770, 16843840, 2130968909, 2130969083, 2130969469, 2130969471, 2130969847, 2130969849,
      2130969851
  };

  /**
   * f3 and h3 each hold 21 ids and match through position 15, then part ways. f3[16] is
   * 2130969877, while h3[16] is 2130969876, so h3[17] through h3[20] equal f3[16] through f3[19].
   */
  public static final int[] f3 = new int[] {
      16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
      16843840, 2130968909, 2130969083, 2130969469, 2130969471, 2130969849, 2130969851, 2130969877,
      2130969878, 2130969879, 2130969880, 2130969881
  };

  public static final int[] g3 = new int[] {
      2130968909, 2130968957, 2130969083, 2130969173, 2130969471, 2130969517, 2130969519, 2130969520,
      2130969521, 2130969522, 2130969628, 2130969849
  };

  public static final int[] h3 = new int[] {
      16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
      16843840, 2130968909, 2130969083, 2130969469, 2130969471, 2130969849, 2130969851, 2130969876,
      2130969877, 2130969878, 2130969879, 2130969880
  };

  public static final int[] i3 = new int[] {
      2130969083, 2130969471, 2130969472, 2130969473, 2130969490, 2130969492, 2130969493, 2130969853,
      2130969854, 2130969855, 2130969870, 2130969871, 2130969872
  };

  /**
   * j3 holds 76 entries. It skips 2130969226, which k2 and w6 contain, so from 2130969227 onward
   * its ids sit one slot lower than they would if that id were present.
   */
  public static final int[] j3 = new int[] {
      16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
      2130968678, 2130968679, 2130968680, 2130968748, 2130968868, 2130968869, 2130969088, 2130969192,
      2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200,
      2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208,
      2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216,
      2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224,
      2130969225, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233,
      2130969234, 2130969235, 2130969236, 2130969237, 2130969239, 2130969240, 2130969241, 2130969242,
      2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969250, 2130969255, 2130969424,
      2130969428, 2130969435, 2130969439
  };

  public static final int[] k3 = new int[] {
      16842927, 16842948, 16843046, 16843047, 16843048, 2130968946, 2130968951, 2130969429, 2130969615
  };

  public static final int[] l3 = new int[] {
      16842931, 16842996, 16842997, 16843137
  };

  public static final int[] m3 = new int[] {
      2130969129, 2130969133
  };

  public static final int[] p3 = new int[] {
      16843436, 16843437
  };

  public static final int[] q3 = new int[] {
      2130968662, 2130968663, 2130968664, 2130968665
  };

  public static final int[] v3 = new int[] {
      2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388
  };

  public static final int[] w3 = new int[] {
      16843296, 2130969622, 2130969623
  };

  public static final int[] A3 = new int[] {
      16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968669, 2130968670, 2130968895,
      2130968979, 2130969110, 2130969112, 2130969113, 2130969114, 2130969117, 2130969118, 2130969581,
      2130969605, 2130969608, 2130969665, 2130969666
  };

  public static final int[] U3 = new int[] {
      2130968751, 2130969602, 2130969627
  };

  public static final int[] Y3 = new int[] {
      16843277, 2130968922, 2130968923, 2130968924, 2130968925, 2130969486, 2130969566, 2130969893,
      2130969894, 2130969895
  };

  public static final int[] h4 = new int[] {
      16843191, 16843192, 16843193, 16843194, 2130969145, 2130969157, 2130969158, 2130969165,
      2130969166, 2130969170
  };

  public static final int[] s4 = new int[] {
      16843237, 2130968732, 2130968753, 2130968755, 2130968756, 2130968757, 2130968758, 2130969581,
      2130969605, 2130969608, 2130969659, 2130969665, 2130969666
  };

  /**
   * I4 is D4 without its middle id, 2130968747, and H7 holds only D4's last id. D4[2], I4[1] and
   * H7[0] are therefore the same value, 2130969861.
   */
  public static final int[] D4 = new int[] {
      2130968727, 2130968747, 2130969861
  };

  public static final int[] H4 = new int[] {
      2130968947, 2130968949, 2130968950, 2130968952, 2130969181
  };

  public static final int[] I4 = new int[] {
      2130968727, 2130969861
  };

  /**
   * L4's two ids, 2130969605 and 2130969608, also sit side by side in d0, C0, x2, A3, s4, K5, U6
   * and E8, always in this order but at different positions in each.
   */
  public static final int[] L4 = new int[] {
      2130969605, 2130969608
  };

  /**
   * O4 and S4 differ only at position 0. Positions 1 and 2 read 16844159 and 2130969260 from
   * either array.
   */
  public static final int[] O4 = new int[] {
      16843958, 16844159, 2130969260
  };

  public static final int[] S4 = new int[] {
      16842804, 16844159, 2130969260
  };

  public static final int[] W4 = new int[] {
      2130968794, 2130969174
  };

  public static final int[] Z4 = new int[] {
      2130969279, 2130969281, 2130969479, 2130969674, 2130969813
  };

  public static final int[] f5 = new int[] {
      16842766, 16842960, 16843156, 16843230, 16843231, 16843232
  };

  public static final int[] g5 = new int[] {
      16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
      16843235, 16843236, 16843237, 16843375, 2130968601, 2130968619, 2130968621, 2130968638, 2130968872,
      2130969117, 2130969118, 2130969489, 2130969613, 2130969833
  };

  public static final int[] h5 = new int[] {
      16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969554, 2130969667
  };

  public static final int[] i5 = new int[] {
      2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445
  };

  public static final int[] j5 = new int[] {
      2130968641, 2130968642, 2130968957, 2130969468, 2130969470, 2130969517, 2130969559, 2130969560,
      2130969561, 2130969849
  };

  public static final int[] k5 = new int[] {
      2130969491, 2130969494
  };

  public static final int[] l5 = new int[] {
      2130968646, 2130968908, 2130969184, 2130969446, 2130969469, 2130969617
  };

  public static final int[] m5 = new int[] {
      2130968926, 2130969185
  };

  public static final int[] n5 = new int[] {
      2130969724, 2130969725, 2130969726
  };

  public static final int[] o5 = new int[] {
      16843093, 16843097, 16843173, 2130969379, 2130969605
  };

  public static final int[] u5 = new int[] {
      2130968669, 2130968979, 2130969143, 2130969144, 2130969149, 2130969150, 2130969154, 2130969155,
      2130969156, 2130969168, 2130969169, 2130969170, 2130969179, 2130969430
  };

  public static final int[] J5 = new int[] {
      2130969091, 2130969152, 2130969431, 2130969502, 2130969508
  };

  /**
   * K5 holds 35 entries, positions 0 through 34. It starts with the same id as b, 16842931, so
   * K5[0] equals b[0].
   */
  public static final int[] K5 = new int[] {
      16842931, 16842964, 16842973, 16843039, 2130968699, 2130968949, 2130968950, 2130968968,
      2130968979, 2130969091, 2130969144, 2130969146, 2130969148, 2130969149, 2130969150, 2130969151,
      2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163,
      2130969167, 2130969170, 2130969171, 2130969430, 2130969605, 2130969608, 2130969668, 2130969669,
      2130969670, 2130969671, 2130969834
  };

  public static final int[] s6 = new int[] {
      2130968791, 2130969722
  };

  public static final int[] t6 = new int[] {
      2130968652, 2130968954, 2130968955, 2130968956, 2130969259, 2130969420, 2130969427, 2130969474,
      2130969484, 2130969496, 2130969582, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646,
      2130969835, 2130969836, 2130969837
  };

  public static final int[] u6 = new int[] {
      16843126, 16843465, 2130969499
  };

  public static final int[] v6 = new int[] {
      2130969656
  };

  public static final int[] w6 = new int[] {
      16842972, 16843551, 2130969226, 2130969469, 2130969873
  };

  public static final int[] x6 = new int[] {
      2130969411
  };

  public static final int[] z6 = new int[] {
      2130969437, 2130969864
  };

  public static final int[] C6 = new int[] {
      2130969501, 2130969507
  };

  public static final int[] D6 = new int[] {
      16842948, 16842987, 16842993, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035,
      2130969186, 2130969579, 2130969633, 2130969648
  };

  /**
   * E6 and G6 each hold one id, like v6, x6, z0, s2, N2, E7, F7, H7, C8 and la. For these arrays,
   * 0 is the only index that does not throw.
   */
  public static final int[] E6 = new int[] {
      2130969138
  };

  public static final int[] G6 = new int[] {
      2130968688
  };

  public static final int[] I6 = new int[] {
      16842970, 16843039, 16843296, 16843364, 2130968796, 2130968863, 2130968928, 2130969086,
      2130969119, 2130969183, 2130969562, 2130969563, 2130969591, 2130969592, 2130969672, 2130969681,
      2130969874
  };

  public static final int[] J6 = new int[] {
      2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968896, 2130968897, 2130968898,
      2130968899, 2130968900
  };

  /**
   * U6 holds every id of A0's run from 2130968879 to 2130968885, including 2130968881 and
   * 2130968884, which A0 skips. It then ends with the L4 pair and two more ids.
   */
  public static final int[] U6 = new int[] {
      2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130969605,
      2130969608, 2130969665, 2130969666
  };

  public static final int[] V6 = new int[] {
      16842766, 16842788, 16843078, 16843486, 16843487, 2130969089, 2130969090, 2130969177, 2130969178,
      2130969795, 2130969796, 2130969797, 2130969798, 2130969799, 2130969803, 2130969804, 2130969805,
      2130969809, 2130969839, 2130969840, 2130969841, 2130969843
  };

  public static final int[] r7 = new int[] {
      2130969630, 2130969631, 2130969632
  };

  public static final int[] s7 = new int[] {
      16843039, 2130968620, 2130968643, 2130968666, 2130968669, 2130968670, 2130968979, 2130969421
  };

  public static final int[] B7 = new int[] {
      16842930, 16843126, 16843131, 16843362, 2130969538
  };

  public static final int[] C7 = new int[] {
      16842960, 2130968870
  };

  /**
   * D7 matches h element by element.
   */
  public static final int[] D7 = new int[] {
      16843036, 16843156, 16843157, 16843158, 16843532, 16843533
  };

  public static final int[] E7 = new int[] {
      16843161
  };

  public static final int[] F7 = new int[] {
      2130968929
  };

  public static final int[] G7 = new int[] {
      16843044, 16843045, 16843074, 2130969619, 2130969641, 2130969686, 2130969687, 2130969691,
      2130969800, 2130969801, 2130969802, 2130969838, 2130969845, 2130969846
  };

  public static final int[] H7 = new int[] {
      2130969861
  };

  public static final int[] J7 = new int[] {
      16842754, 16842994, 16843087
  };

  /**
   * N7 runs from 2130969694 to 2130969715 without gaps, then skips 2130969716 and 2130969718 and
   * ends at 2130969721, giving 26 entries, positions 0 through 25.
   */
  public static final int[] N7 = new int[] {
      2130969694, 2130969695, 2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701,
      2130969702, 2130969703, 2130969704, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709,
      2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969717, 2130969719,
      2130969720, 2130969721
  };

  public static final int[] o8 = new int[] {
      16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
      16843108, 16843692, 16844165, 2130969069, 2130969078, 2130969727, 2130969782
  };

  public static final int[] C8 = new int[] {
      2130969777
  };

  /**
   * E8 holds 67 entries, so positions 0 through 66 are valid: E8[0] is 16842766 and E8[66] is
   * 2130969680. This array is long enough for every position value in the class, up to R9 at 66.
   */
  public static final int[] E8 = new int[] {
      16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968703, 2130968704,
      2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712,
      2130968713, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968986,
      2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968998, 2130968999, 2130969000,
      2130969001, 2130969002, 2130969003, 2130969004, 2130969008, 2130969093, 2130969094, 2130969095,
      2130969096, 2130969101, 2130969102, 2130969103, 2130969104, 2130969512, 2130969513, 2130969514,
      2130969515, 2130969516, 2130969527, 2130969528, 2130969529, 2130969551, 2130969552, 2130969553,
      2130969605, 2130969608, 2130969651, 2130969652, 2130969653, 2130969654, 2130969655, 2130969678,
      2130969679, 2130969680
  };

  public static final int[] S9 = new int[] {
      16842804, 2130968992, 2130968993
  };

  /**
   * W9 is an array, even though its neighbours V9 and Y9 are scalars. It holds a's run from
   * 2130968873 to 2130968878 at W9[5] through W9[10], while a holds the same run at a[3] through
   * a[8].
   */
  public static final int[] W9 = new int[] {
      16842927, 16843072, 2130968721, 2130968804, 2130968805, 2130968873, 2130968874, 2130968875,
      2130968876, 2130968877, 2130968878, 2130969278, 2130969280, 2130969422, 2130969430, 2130969477,
      2130969478, 2130969538, 2130969673, 2130969675, 2130969676, 2130969812, 2130969816, 2130969817,
      2130969818, 2130969819, 2130969820, 2130969821, 2130969823, 2130969824
  };

  public static final int[] X9 = new int[] {
      16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968669
  };

  public static final int[] ga = new int[] {
      16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
      16843770, 16843840, 2130969847
  };

  public static final int[] ha = new int[] {
      16842960, 2130968659, 2130968866, 2130968867, 2130968973, 2130969185, 2130969466, 2130969517,
      2130969649, 2130969848, 2130969850
  };

  public static final int[] ia = new int[] {
      2130968870, 2130969575, 2130969576, 2130969577, 2130969578
  };

  public static final int[] ja = new int[] {
      16842752, 16842970, 2130969503, 2130969506, 2130969792
  };

  public static final int[] ka = new int[] {
      16842964, 2130968669, 2130968670
  };

  /**
   * la holds only 16842948. The same id is position 0 of k2, l2, n2, j3 and D6, and position 1 of
   * k3.
   */
  public static final int[] la = new int[] {
      16842948
  };

  /**
   * ma is built with the other arrays during class initialization. Reading only the scalar
   * constants does not trigger that initialization, because their values are compiled into the
   * calling code.
   */
  public static final int[] ma = new int[] {
      16842960, 16842994, 16842995
  };
}
