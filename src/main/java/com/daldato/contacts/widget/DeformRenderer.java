/*
 * Animates a textured quad through OpenGL ES 1.0 calls: it slides, its first and last vertex pairs
 * spread apart, and the clear colour's alpha fades out. drawScene throttles updates to one every
 * 20 ms. Each update asks Grid to advance its deformation state, rebuilds the vertex, texture and
 * index buffers from the Grid, and draws two triangles. A DeformEndListener hears once when the
 * first deformed frame is drawn and once when the Grid stops moving.
 */
package com.daldato.contacts.widget;

import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class DeformRenderer extends AbstractSingleTexturedRenderer {
    static class Point3D {
        float x;

        float y;

        float z;

    }

    static class Point2D {
        float x;

        float y;

    }

    /**
     * Pairs the vertex positions (points3D) and texture coordinates (points2D) with the
     * deformation state that advance changes and getVertexBuffer applies; the buffer sizes fit
     * four vertices.
     */
    static class Grid {

        Point2D[] points2D;

        Point3D[] points3D;

        /**
         * Writes each 2D point as an (x, y) pair into a native-order direct buffer of 40 bytes,
         * which is ten floats, so five points at most fit; the position is left at the end for
         * updateBuffers to rewind.
         */
        public FloatBuffer getTexCoordBuffer() {
            final ByteBuffer vbb = ByteBuffer.allocateDirect(40);
            vbb.order(ByteOrder.nativeOrder());
            FloatBuffer textureBuffer = vbb.asFloatBuffer();

            for (int i = 0; i < points2D.length; i++) {
                textureBuffer.put(points2D[i].x);
                textureBuffer.put(points2D[i].y);
            }

            return textureBuffer;
        }

        /**
         * Builds a fan around vertex 0: i = 2 gives (0, 1, 2) and i = 3 gives (0, 2, 3), six
         * shorts that fill the 12-byte buffer and match getIndexCount.
         */
        public ShortBuffer getIndexBuffer() {
            final ByteBuffer vbb = ByteBuffer.allocateDirect(12);
            vbb.order(ByteOrder.nativeOrder());
            ShortBuffer indexBuffer = vbb.asShortBuffer();

            for (short i = 2; i < 4; i++) {
                indexBuffer.put((short) 0);
                indexBuffer.put((short) (i - 1));
                indexBuffer.put(i);
            }

            return indexBuffer;
        }

        public int getIndexCount() {
            return 6;
        }

        /**
         * Writes twelve floats, four xyz vertices. flag runs +1, -1, +1, -1, so vertex 0 gains
         * spreadX in x, vertex 1 loses it, vertex 2 loses spreadY and vertex 3 gains it. All
         * vertices shift by -offsetX and -offsetY, and vertices 2 and 3 drop a further deltaY.
         * Example: x 0.5, offsetX 0 and spreadX 0.1 give vertex 0 an x of 0.6.
         */
        public FloatBuffer getVertexBuffer() {
            final ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4);
            vbb.order(ByteOrder.nativeOrder());
            FloatBuffer positionBuffer = vbb.asFloatBuffer();

            int flag = 1;

            for (int i = 0; i < points3D.length; i++) {
                if (i < 2) {
                    positionBuffer.put(points3D[i].x - offsetX + spreadX * flag);
                } else {
                    positionBuffer.put(points3D[i].x - offsetX - spreadY * flag);
                }
                if (i < 2) {
                    positionBuffer.put(points3D[i].y - offsetY);
                } else {
                    positionBuffer.put(points3D[i].y - offsetY - deltaY);
                }
                positionBuffer.put(points3D[i].z);
                flag = -flag;
            }

            return positionBuffer;
        }

        private float offsetY;

        private float offsetX;

        private float spreadX;

        private float spreadY;

        private float deltaY;

        private float speed;

        private float limitX;

        private float limitY;

        /**
         * Runs at most two steps, and none when factor is zero or less. Vertical motion continues
         * while offsetY < limitY + 1.5, and the horizontal spread while spreadX * 2 < limitX -
         * 0.3. Every increment scales with speed, which grows by 0.25 per call, so the motion
         * accelerates. Returns false when no step changed anything.
         */
        public boolean advance(int factor) {

            if (factor > 2)
                factor = 2;

            boolean updated = false;

            for (int i = 0; i < factor; i++) {
                if (limitY - offsetY > -1.5f) {
                    offsetY += 0.03f * speed;
                    deltaY += 0.01f * speed;
                    offsetX += 0.006f * speed;
                    spreadY += 0.01f * speed;
                    updated = true;
                }
                if (spreadX * 2 < limitX - 0.3) {
                    spreadX += 0.02f * speed;
                    spreadY += 0.005f * speed;
                    updated = true;

                }
            }
            speed += 0.25f;

            return updated;

        }

    }

    public static interface DeformEndListener {
        /**
         * Called when the deform animation has been rendered for the first time
         */
        public void onDeformRendered();

        /**
         * Called when the deformation has finished
         */
        public void onDeformFinished();
    }

    /**
     * Renderer that does not draw anything
     */
    public static class EmptyRenderer extends AbstractRenderer {

        @Override
        protected void drawScene(GL10 gl) {
            /* do nothing since this is a "fake" renderer */
        }

    }

    private DeformEndListener listener;

    /**
     * Alpha for glClearColor. Each update subtracts alpha / 20, but at least 0.01: 1.0 becomes
     * 0.95, and below 0.2 it falls linearly to zero.
     */
    private float alpha;

    private long lastFrameTime;

    private boolean endNotified;

    private boolean finishNotified;

    private FloatBuffer vertexBuffer;

    private FloatBuffer texCoordBuffer;

    private ShortBuffer indexBuffer;

    private int indexCount;

    private Grid grid;

    @Override
    protected void drawScene(GL10 gl) {
        long currentTime = SystemClock.uptimeMillis();
        boolean shouldDraw = true;
        // Frames within 20 ms of the last update skip this block and redraw the buffers built last
        // time.
        if (currentTime - lastFrameTime > 20) {

            gl.glClearColor(0, 0, 0, alpha);

            float delta;

            delta = alpha / 20;
            if (delta < 0.01f)
                delta = 0.01f;

            alpha -= delta;
            if (alpha < 0) {
                alpha = 0;
            }

            // factor counts the 20 ms steps since the previous update, plus one.
            int factor = (int) ((currentTime - lastFrameTime + 20) / 20);
            lastFrameTime = currentTime;

            // Once the grid stops, nothing is drawn and onDeformFinished fires only once.
            if (!grid.advance(factor)) {
                shouldDraw = false;

                if (listener != null && !finishNotified) {
                    finishNotified = true;
                    listener.onDeformFinished();
                }
            }

            updateBuffers();
        }

        if (shouldDraw) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            gl.glDrawElements(GL10.GL_TRIANGLES, indexCount,
                    GL10.GL_UNSIGNED_SHORT, indexBuffer);
            // endNotified is set even with no listener, so onDeformRendered is tried only on the
            // first drawn frame.
            if (!endNotified) {
                endNotified = true;
                if (listener != null) {
                    listener.onDeformRendered();
                }
            }
        }
    }

    private void updateBuffers() {
        vertexBuffer = grid.getVertexBuffer();
        texCoordBuffer = grid.getTexCoordBuffer();
        indexBuffer = grid.getIndexBuffer();
        indexCount = grid.getIndexCount();

        // The puts left each buffer at its end; rewinding makes the GL pointer calls read from the
        // first element.
        vertexBuffer.position(0);
        texCoordBuffer.position(0);
        indexBuffer.position(0);
    }

}
