/*
 * Builds a geodesic wireframe from a unit icosahedron and animates it with fixed-function OpenGL
 * ES. The constructor runs once through subdivideFace, buildTriangles, triangleColors and
 * normalizedMidpoint to fill vertexData with line-segment endpoint pairs and normalData with one
 * small centre triangle per face, all pushed out to the unit sphere. Each draw call copies both
 * arrays with a cosine ripple on the y coordinate, loads the copies into fresh direct buffers,
 * draws points, lines and the optional flashing triangles, then advances the frame counter angle
 * that drives both ripple phase and spin. draw needs a current GL context and a projection set by
 * the caller.
 */
package com.drabevik.max.security.pro;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class IcosahedronModel {

    /**
     * Larger icosahedron coordinate; paired with 0.5257311 it gives every vertex a length of about
     * 1 (0.2764 + 0.7236).
     */
    private static float sqrtOf5 = 0.8506508f;

    /**
     * Twelve unit-length icosahedron vertices, indexed by FACES.
     */
    private static float[][] VERTICES = new float[][]{

            {-0.5257311f, 0.0f, sqrtOf5},
            {0.5257311f, 0.0f, sqrtOf5},
            {-0.5257311f, 0.0f, -sqrtOf5},
            {0.5257311f, 0.0f, -sqrtOf5},
            {0.0f, sqrtOf5, 0.5257311f},
            {0.0f, sqrtOf5, -0.5257311f},
            {0.0f, -sqrtOf5, 0.5257311f},
            {0.0f, -sqrtOf5, -0.5257311f},
            {sqrtOf5, 0.5257311f, 0.0f},
            {-sqrtOf5, 0.5257311f, 0.0f},
            {sqrtOf5, -0.5257311f, 0.0f},
            {-sqrtOf5, -0.5257311f, 0.0f}

    };

    /**
     * Twenty triangles as index triples into VERTICES; buildGeometry walks them in order, so face
     * f owns floats f*216 to f*216+215 of vertexData and f*9 to f*9+8 of normalData.
     */
    private static short[][] FACES = new short[][]{

            {0, 4, 1},
            {0, 9, 4},
            {9, 5, 4},
            {4, 5, 8},
            {4, 8, 1},
            {8, 10, 1},
            {8, 3, 10},
            {5, 3, 8},
            {5, 2, 3},
            {2, 7, 3},
            {7, 10, 3},
            {7, 6, 10},
            {7, 11, 6},
            {11, 0, 6},
            {0, 1, 6},
            {6, 1, 10},
            {9, 0, 11},
            {9, 11, 2},
            {9, 2, 5},
            {7, 2, 11}

    };

    private FloatBuffer vertexBuffer;
    private FloatBuffer normalBuffer;
    private float[] color = {1.0f, 1.0f, 1.0f};
    /**
     * 4320 = 20 faces × 4 sub-triangles × 18 points × 3 floats; filled at construction and only
     * read afterwards.
     */
    private float[] vertexData = new float[4320];
    /**
     * Per-frame copy of vertexData with rippled y values; vertexBuffer is built from it.
     */
    private float[] displacedVertices = new float[4320];
    /**
     * 180 = 20 faces × 3 points × 3 floats: the small centre triangle of each face, drawn filled
     * when flashing.
     */
    private float[] normalData = new float[180];
    private float[] displacedNormals = new float[180];
    private boolean flashing;
    /**
     * Frame counter, incremented once per draw; feeds the ripple phase (angle/500) and the
     * rotation (0.06° per frame).
     */
    private float angle = 0.0f;

    IcosahedronModel() {
        buildGeometry();
    }

    /**
     * Ripples a coordinate around its rest value: it returns z + 0.05 × 1.5 × z/0.8506508 ×
     * cos(phase), so 0 stays fixed and an extreme of ±0.8506508 moves by up to ±0.075. Phase grows
     * 4π per unit of angle and 4π across a full radius of z, so points at different heights ripple
     * out of step.
     */
    private float wave(float z, float angle) {
        float speed = 4.0f;
        double frequency = speed * (angle * Math.PI) + z / 0.8506508f * Math.PI * speed + 2.0;
        float amplitude = 0.05f;
        float scale = 1.5f;
        return (float) (Math.cos(frequency) * (double) amplitude * (double) (scale * z / 0.8506508f) + (double) z);
    }

    private void buildGeometry() {
        int vi = 0;
        int ni = 0;

        // Each face yields 216 line floats and 9 centre-triangle floats; the guards only skip
        // writes past the array ends, and with 20 faces the totals fill both arrays exactly.
        for (short[] face : FACES) {
            float[][] data = subdivideFace(face);
            for (float vertex : data[0]) {
                if (vi < vertexData.length) {
                    vertexData[vi] = vertex;
                }
                vi++;
            }

            for (float normal : data[1]) {
                if (ni < normalData.length) {
                    normalData[ni] = normal;
                }
                ni++;
            }
        }
    }

    private void updateVertices(float angle) {
        for (int i = 0; i < vertexData.length; i++) {
            // Index i%3 == 1 is the y of each xyz triple; x and z are copied unchanged. The same
            // index walks normalData while i is below its length of 180, applying the same rule to
            // its triples.
            if (i % 3 == 1) {
                displacedVertices[i] = wave(vertexData[i], angle);
                if (i < normalData.length) {
                    displacedNormals[i] = wave(normalData[i], angle);
                }
            } else {
                displacedVertices[i] = vertexData[i];
                if (i < normalData.length) {
                    displacedNormals[i] = normalData[i];
                }
            }
        }
        // Buffers are allocated anew on each call in native byte order, since GL reads the direct
        // memory; resetting position to 0 makes glVertexPointer read from the first float.
        ByteBuffer byteBufferVert = ByteBuffer.allocateDirect(4 * displacedVertices.length);
        byteBufferVert.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBufferVert.asFloatBuffer();
        vertexBuffer.put(displacedVertices);
        ((Buffer) vertexBuffer).position(0);
        ByteBuffer byteBufferNorm = ByteBuffer.allocateDirect(4 * displacedNormals.length);
        byteBufferNorm.order(ByteOrder.nativeOrder());
        normalBuffer = byteBufferNorm.asFloatBuffer();
        normalBuffer.put(displacedNormals);
        ((Buffer) normalBuffer).position(0);
    }

    /**
     * Averages two points and scales the result to unit length, placing the midpoint on the
     * sphere. Example: vertices 0 and 4 average to (-0.26286, 0.42533, 0.68819), length 0.85065,
     * giving (-0.30902, 0.5, 0.80902).
     */
    private float[] normalizedMidpoint(float[] v1, float[] v2) {

        float[] mid = new float[3];
        double n = 0.0;

        for (int i = 0; i < v1.length; i++) {
            mid[i] = (v1[i] + v2[i]) / 2.0f;
            n += Math.pow((double) mid[i], 2.0);
        }

        n = Math.sqrt(n);

        float[] nmid = new float[3];

        for (int i = 0; i < mid.length; i++) {
            nmid[i] = (float) ((double) mid[i] / n);
        }

        return nmid;

    }

    /**
     * Returns the three normalized edge midpoints of a triangle as 9 floats, in the order edge
     * 0–1, 1–2, 0–2.
     */
    private float[] concatMidpoints(float[][] face) {

        float[] point0 = face[0];
        float[] point1 = face[1];
        float[] point2 = face[2];

        float[][] midPoints = {
                normalizedMidpoint(point0, point1),
                normalizedMidpoint(point1, point2),
                normalizedMidpoint(point0, point2)
        };

        float[] midPointResults = new float[9];
        int u = 0;

        for (float[] midPoint : midPoints) {

            for (float point : midPoint) {
                midPointResults[u] = point;
                u++;
            }

        }

        return midPointResults;
    }

    /**
     * Splits one face into three corner triangles and a centre triangle using normalized edge
     * midpoints; the centre one must stay last, because buildTriangles takes only the last
     * sub-face's midpoints for normalData.
     */
    private float[][] subdivideFace(short[] faceIndex) {
        float[] point0 = VERTICES[faceIndex[0]];
        float[] point1 = VERTICES[faceIndex[1]];
        float[] point2 = VERTICES[faceIndex[2]];
        float[] mid0 = normalizedMidpoint(point0, point1);
        float[] mid1 = normalizedMidpoint(point1, point2);
        float[] mid2 = normalizedMidpoint(point0, point2);

        float[][][] subFaces = {
                {point0, mid0, mid2},
                {mid0, point1, mid1},
                {mid2, mid1, point2},
                {mid1, mid2, mid0}
        };

        return buildTriangles(subFaces);
    }

    /**
     * @param subFaces faces to subdivide
     * @return built triangles points
     */
    private float[][] buildTriangles(float[][][] subFaces) {

        // 54 floats per sub-triangle (its 9 line segments), so 216 for the four sub-triangles of a
        // face.
        float[] trianglesPoints = new float[54 * subFaces.length];
        float[] midPoints = new float[9];
        int j = 0;
        int k = 0;

        for (int i = 0; i < subFaces.length; i++) {
            float[][] subFace = subFaces[i];
            float[] points = triangleColors(subFace);
            for (float point : points) {
                trianglesPoints[j] = point;
                j++;
            }

            // Only the last sub-face, the centre triangle, contributes midpoints, which become the
            // one filled triangle for this face.
            if (i == subFaces.length - 1) {
                points = concatMidpoints(subFace);
                for (float point : points) {
                    midPoints[k] = point;
                    k++;
                }

            }

        }

        return new float[][]{trianglesPoints, midPoints};
    }

    /**
     * Unpacks the low 24 bits of an ARGB int into 0–1 channels, ignoring alpha; 0xFF3366 gives
     * (1.0, 0.2, 0.4).
     */
    private float[] colorToRgb(int color) {

        float r = (float) (color >> 16 & 255) / 255.0f;
        float g = (float) (color >> 8 & 255) / 255.0f;
        float b = (float) (color & 255) / 255.0f;
        return new float[]{r, g, b};

    }

    /**
     * Returns positions: it splits the triangle again at its midpoints and lists 18 points as 9
     * endpoint pairs, the edges of the three corner pieces, for GL_LINES.
     */
    private float[] triangleColors(float[][] face) {
        float[] p1 = face[0];
        float[] p2 = face[1];
        float[] p3 = face[2];
        float[] mid1 = normalizedMidpoint(p1, p2);
        float[] mid2 = normalizedMidpoint(p1, p3);
        float[] mid3 = normalizedMidpoint(p2, p3);

        float[][] result = {
                p1, mid1, mid1, mid2, mid2, p1,
                mid1, p2, p2, mid3, mid3, mid1,
                mid2, mid3, mid3, p3, p3, mid2
        };

        float[] normalizedResult = new float[result.length * result[0].length];
        int k = 0;

        for (float[] res : result) {
            for (float r : res) {
                normalizedResult[k] = r;
                k++;
            }

        }

        return normalizedResult;
    }

    public void setColor(int color) {
        this.color = colorToRgb(color);
    }

    public void draw(GL10 gl) {
        // Displacement runs before any drawing so this frame's buffers match the current angle;
        // vertexBuffer and normalBuffer are null until this first runs.
        updateVertices(angle / 500.0f);
        // Clockwise front faces with back-face culling hide filled triangles facing away; depth
        // test and alpha blending make the 0.6-alpha lines and points translucent.
        gl.glFrontFace(GL11.GL_CW);
        gl.glEnable(GL11.GL_CULL_FACE);
        gl.glCullFace(GL11.GL_BACK);
        gl.glEnable(GL11.GL_DEPTH_TEST);
        gl.glEnable(GL11.GL_BLEND);
        gl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glEnable(GL11.GL_POINT_SMOOTH);
        gl.glColor4f(color[0], color[1], color[2], 0.6f);
        gl.glHint(GL11.GL_POINT_SMOOTH_HINT, GL11.GL_NICEST);
        gl.glPointSize(com.drabevik.max.security.pro.BitmapUtils.dpToPx(5));
        gl.glVertexPointer(3, GL11.GL_FLOAT, 0, vertexBuffer);
        gl.glPushMatrix();
        // Tilts 45° about z, then spins about -y by 0.06° per frame, one full turn every 6000
        // frames.
        gl.glRotatef(45.0f, 0.0f, 0.0f, 1.0f);
        gl.glRotatef(angle * 0.06f, 0.0f, -1.0f, 0.0f);
        // The same 1440 vertices are drawn twice: as dots, then paired into 720 line segments.
        gl.glDrawArrays(GL11.GL_POINTS, 0, vertexData.length / 3);
        gl.glDrawArrays(GL11.GL_LINES, 0, vertexData.length / 3);
        gl.glVertexPointer(3, GL11.GL_FLOAT, 0, normalBuffer);
        // The centre triangles use alpha 0 and blend to nothing unless flashing, when they show at
        // 0.2.
        gl.glColor4f(color[0], color[1], color[2], flashing ? 0.2f : 0.0f);
        gl.glDrawArrays(GL11.GL_TRIANGLES, 0, displacedNormals.length / 3);
        gl.glPopMatrix();
        // Turns off the state enabled above so later drawing in the same context does not inherit
        // it.
        gl.glDisable(GL11.GL_DEPTH_TEST);
        gl.glDisable(GL11.GL_BLEND);
        gl.glDisable(GL11.GL_POINT_SMOOTH);
        gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glDisable(GL11.GL_CULL_FACE);
        // Advancing after drawing means the first frame renders at angle 0.
        angle++;
    }

    public void setFlashing(boolean flashing) {
        this.flashing = flashing;
    }

}
