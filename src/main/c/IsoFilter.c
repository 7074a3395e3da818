/*
 * Native part of sv.server.filter.IsoFilter: the isosurface of a grid by marching cubes.
 *
 * The grid holds dimx*dimy*dimz values, x fastest: value (i,j,k) is grid[i + dimx*(j + dimy*k)].
 * Vertices lie on the grid's edges, in grid units; each vertex gets the normal of the grid's
 * gradient there (pointing to lower values), and neighbouring cells share their vertices.
 *
 * The result goes to the Java object's
 *    callback(nTri, nVert, tri, x, y, z, nx, ny, nz)
 * once: tri holds 3 vertex numbers per triangle, from 1 to nVert; x .. nz are indexed 1..nVert.
 */
#include <stdio.h>
#include <stdlib.h>
#include <math.h>
#include "sv_server_filter_IsoFilter.h"

/* corner c of a cell lies at (c&1, (c>>1)&1, (c>>2)&1) from the cell's first grid point */
static const int edge_corner[12][2] = {
   {0,1}, {2,3}, {4,5}, {6,7},      /* along x */
   {0,2}, {1,3}, {4,6}, {5,7},      /* along y */
   {0,4}, {1,5}, {2,6}, {3,7}       /* along z */
};

/* the four corners of each face of a cell, in order around the face */
static const int face_corner[6][4] = {
   {0,2,6,4}, {1,3,7,5},
   {0,1,5,4}, {2,3,7,6},
   {0,1,3,2}, {4,5,7,6}
};

/* the triangles of each case (bit c set: corner c below the threshold) as cell edges, -1 ends */
static int tri_table[256][31];
static int table_made = 0;

typedef struct {
   int nvert, ntri, maxvert, maxtri;
   float *pos, *norm;      /* 3 per vertex */
   int *tri;               /* 3 per triangle, vertex numbers from 1 */
} Mesh;

static int edge_of(int a, int b)
{
   int e;
   for (e = 0; e < 12; e++)
      if ((edge_corner[e][0] == a && edge_corner[e][1] == b) ||
          (edge_corner[e][0] == b && edge_corner[e][1] == a)) return e;
   return -1;
}

/* whether two cell edges lie on one face */
static int same_face(int e1, int e2)
{
   int f, k, in;

   for (f = 0; f < 6; f++) {
      in = 0;
      for (k = 0; k < 4; k++) {
         int c = face_corner[f][k];
         in += (c == edge_corner[e1][0]) + (c == edge_corner[e1][1]) +
               (c == edge_corner[e2][0]) + (c == edge_corner[e2][1]);
      }
      if (in == 4) return 1;
   }
   return 0;
}

/*
 * The cut points of a case form closed loops over the faces of the cell; each loop is a fan of
 * triangles. A face with four cut edges keeps its corners below the threshold apart; the choice
 * depends on the face alone, so the two cells of a face cut it the same way. The fan starts where
 * none of its inner lines lies on a face, so no line of the surface is shared by two cells but
 * the cut lines.
 */
static void make_table(void)
{
   int c, f, k, e, a;

   for (c = 0; c < 256; c++) {
      int nb[12][2], deg[12], used[12], loop[12];
      int n = 0;

      for (e = 0; e < 12; e++) deg[e] = used[e] = 0;
      for (f = 0; f < 6; f++) {
         int cut[4], ncut = 0;
         for (k = 0; k < 4; k++) {
            int a = face_corner[f][k], b = face_corner[f][(k + 1) % 4];
            cut[k] = ((c >> a) & 1) != ((c >> b) & 1);
            ncut += cut[k];
         }
         for (k = 0; k < 4; k++) {
            int e1 = -1, e2 = -1;
            if (ncut == 2 && cut[k]) {
               int m = k + 1;
               while (!cut[m % 4]) m++;
               if (m >= 4) continue;          /* this pair was linked from its first edge */
               e1 = edge_of(face_corner[f][k], face_corner[f][(k + 1) % 4]);
               e2 = edge_of(face_corner[f][m % 4], face_corner[f][(m + 1) % 4]);
            } else if (ncut == 4 && ((c >> face_corner[f][k]) & 1)) {
               e1 = edge_of(face_corner[f][(k + 3) % 4], face_corner[f][k]);
               e2 = edge_of(face_corner[f][k], face_corner[f][(k + 1) % 4]);
            }
            if (e1 < 0) continue;
            nb[e1][deg[e1]++] = e2;
            nb[e2][deg[e2]++] = e1;
         }
      }

      for (e = 0; e < 12; e++) {
         int len = 0, prev = -1, cur = e;
         if (deg[e] == 0 || used[e]) continue;
         while (!used[cur]) {
            int next = (nb[cur][0] != prev) ? nb[cur][0] : nb[cur][1];
            used[cur] = 1;
            loop[len++] = cur;
            prev = cur;
            cur = next;
         }
         for (a = 0; a < len; a++) {
            for (k = 2; k < len - 1; k++)
               if (same_face(loop[a], loop[(a + k) % len])) break;
            if (k >= len - 1) break;
         }
         if (a == len) a = 0;
         for (k = 1; k + 1 < len; k++) {
            tri_table[c][n++] = loop[a];
            tri_table[c][n++] = loop[(a + k) % len];
            tri_table[c][n++] = loop[(a + k + 1) % len];
         }
      }
      tri_table[c][n] = -1;
   }
   table_made = 1;
}

/* the gradient of the grid at a grid point, central differences inside, one-sided at the border */
static void gradient(const float *g, int nx, int ny, int nz, int i, int j, int k, float *d)
{
   int p = i + nx * (j + ny * k);
   int lo, hi;

   lo = (i > 0) ? i - 1 : i;  hi = (i < nx - 1) ? i + 1 : i;
   d[0] = (hi > lo) ? (g[p + hi - i] - g[p + lo - i]) / (hi - lo) : 0;
   lo = (j > 0) ? j - 1 : j;  hi = (j < ny - 1) ? j + 1 : j;
   d[1] = (hi > lo) ? (g[p + nx * (hi - j)] - g[p + nx * (lo - j)]) / (hi - lo) : 0;
   lo = (k > 0) ? k - 1 : k;  hi = (k < nz - 1) ? k + 1 : k;
   d[2] = (hi > lo) ? (g[p + nx * ny * (hi - k)] - g[p + nx * ny * (lo - k)]) / (hi - lo) : 0;
}

/* the vertex where the threshold cuts the grid edge from point (i,j,k) along axis; its number */
static int add_vertex(Mesh *m, const float *g, int nx, int ny, int nz, float thr,
                      int i, int j, int k, int axis)
{
   int i2 = i + (axis == 0), j2 = j + (axis == 1), k2 = k + (axis == 2);
   float v1 = g[i + nx * (j + ny * k)], v2 = g[i2 + nx * (j2 + ny * k2)];
   float t = (thr - v1) / (v2 - v1);
   float d1[3], d2[3], *p, *n, len;

   if (m->nvert == m->maxvert) {
      m->maxvert = m->maxvert * 2 + 1024;
      m->pos = (float *) realloc(m->pos, 3 * sizeof(float) * m->maxvert);
      m->norm = (float *) realloc(m->norm, 3 * sizeof(float) * m->maxvert);
   }
   p = m->pos + 3 * m->nvert;
   n = m->norm + 3 * m->nvert;
   p[0] = i + t * (i2 - i);
   p[1] = j + t * (j2 - j);
   p[2] = k + t * (k2 - k);

   gradient(g, nx, ny, nz, i, j, k, d1);
   gradient(g, nx, ny, nz, i2, j2, k2, d2);
   n[0] = -(d1[0] + t * (d2[0] - d1[0]));
   n[1] = -(d1[1] + t * (d2[1] - d1[1]));
   n[2] = -(d1[2] + t * (d2[2] - d1[2]));
   len = (float) sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
   if (len > 0) {
      n[0] /= len;  n[1] /= len;  n[2] /= len;
   }
   return ++m->nvert;
}

/* marching cubes over the whole grid into m */
static void march(const float *g, int nx, int ny, int nz, float thr, Mesh *m)
{
   int npts = nx * ny * nz;
   int *vert[3];          /* per grid point and axis: the number of the vertex on that edge */
   int i, j, k, c, e, a;

   if (!table_made) make_table();
   for (a = 0; a < 3; a++) vert[a] = (int *) calloc(npts, sizeof(int));

   for (k = 0; k < nz - 1; k++)
      for (j = 0; j < ny - 1; j++)
         for (i = 0; i < nx - 1; i++) {
            int p = i + nx * (j + ny * k);
            int index = 0;
            const int *t;

            for (c = 0; c < 8; c++) {
               int q = p + (c & 1) + nx * (((c >> 1) & 1) + ny * ((c >> 2) & 1));
               if (g[q] < thr) index |= 1 << c;
            }
            if (index == 0 || index == 255) continue;

            for (t = tri_table[index]; *t >= 0; t++) {
               int corner = edge_corner[*t][0];
               int ci = i + (corner & 1), cj = j + ((corner >> 1) & 1), ck = k + ((corner >> 2) & 1);
               int *slot;

               e = *t;
               a = e / 4;
               slot = vert[a] + ci + nx * (cj + ny * ck);
               if (*slot == 0) *slot = add_vertex(m, g, nx, ny, nz, thr, ci, cj, ck, a);

               if (m->ntri * 3 == m->maxtri) {
                  m->maxtri = m->maxtri * 2 + 3072;
                  m->tri = (int *) realloc(m->tri, sizeof(int) * m->maxtri);
               }
               m->tri[m->ntri * 3 + (t - tri_table[index]) % 3] = *slot;
               if ((t - tri_table[index]) % 3 == 2) m->ntri++;
            }
         }

   for (a = 0; a < 3; a++) free(vert[a]);
}

/* a Java float array indexed 1..nvert holding component c of the 3-float records of src */
static jfloatArray one_based(JNIEnv *env, const float *src, int nvert, int c)
{
   jfloatArray arr = (*env)->NewFloatArray(env, nvert + 1);
   float *buf = (float *) calloc(nvert + 1, sizeof(float));
   int v;

   for (v = 0; v < nvert; v++) buf[v + 1] = src[3 * v + c];
   (*env)->SetFloatArrayRegion(env, arr, 0, nvert + 1, buf);
   free(buf);
   return arr;
}

/* the grid's values, or NULL when the array is missing or too short */
static float *get_grid(JNIEnv *env, jfloatArray grid, int nx, int ny, int nz)
{
   if (grid == NULL || nx < 1 || ny < 1 || nz < 1 ||
       (*env)->GetArrayLength(env, grid) < nx * ny * nz) return NULL;
   return (*env)->GetFloatArrayElements(env, grid, NULL);
}

JNIEXPORT void JNICALL Java_sv_server_filter_IsoFilter_executeFilter__Ljava_lang_String_2IIIF_3F
  (JNIEnv *env, jobject self, jstring path, jint nx, jint ny, jint nz, jfloat thr, jfloatArray grid)
{
   Mesh m = {0, 0, 0, 0, NULL, NULL, NULL};
   float *g = get_grid(env, grid, nx, ny, nz);
   jintArray tri;
   jmethodID callback;

   if (g != NULL) {
      march(g, nx, ny, nz, thr, &m);
      (*env)->ReleaseFloatArrayElements(env, grid, g, JNI_ABORT);
   }

   tri = (*env)->NewIntArray(env, 3 * m.ntri);
   if (m.ntri > 0) (*env)->SetIntArrayRegion(env, tri, 0, 3 * m.ntri, m.tri);
   callback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "callback",
                                  "(II[I[F[F[F[F[F[F)V");
   (*env)->CallVoidMethod(env, self, callback, m.ntri, m.nvert, tri,
                          one_based(env, m.pos, m.nvert, 0), one_based(env, m.pos, m.nvert, 1),
                          one_based(env, m.pos, m.nvert, 2), one_based(env, m.norm, m.nvert, 0),
                          one_based(env, m.norm, m.nvert, 1), one_based(env, m.norm, m.nvert, 2));
   free(m.pos);
   free(m.norm);
   free(m.tri);
}

JNIEXPORT jint JNICALL Java_sv_server_filter_IsoFilter_executeFilter__IIIF_3F
  (JNIEnv *env, jclass cls, jint nx, jint ny, jint nz, jfloat thr, jfloatArray grid)
{
   Mesh m = {0, 0, 0, 0, NULL, NULL, NULL};
   float *g = get_grid(env, grid, nx, ny, nz);

   if (g == NULL) return -1;
   march(g, nx, ny, nz, thr, &m);
   (*env)->ReleaseFloatArrayElements(env, grid, g, JNI_ABORT);
   printf("IsoFilter: %d triangles, %d vertices at %g\n", m.ntri, m.nvert, thr);
   fflush(stdout);
   free(m.pos);
   free(m.norm);
   free(m.tri);
   return 0;
}
