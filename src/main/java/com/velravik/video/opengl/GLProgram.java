/*
 * Draws YUV 4:2:0 video frames on a quad with OpenGL ES 2.0. Each plane is uploaded as a one-byte
 * luminance texture, and the fragment shader turns the planes into RGB. Calls must happen on the
 * GL thread in this order: buildProgram, createBuffers, then buildTextures each frame before
 * drawFrame. drawFrame draws nothing until all three have run.
 */
package com.velravik.video.opengl;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * OpenGL ES 2.0 program that draws a YUV 4:2:0 frame (three planes as luminance textures) on a
 * quad; the position picks the texture units (0 uses units 0 to 2).
 */
public class GLProgram {

    /** The whole view. */
    public static final float[] squareVertices = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * Texture corners for the strip order bottom-left, bottom-right, top-left, top-right. The v
     * axis is flipped so that the first row of the frame appears at the top.
     */
    private static final float[] COORD_VERTICES = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    private static final String VERTEX_SHADER = "attribute vec4 vPosition;\n"
            + "attribute vec2 a_texCoord;\n"
            + "varying vec2 tc;\n"
            + "void main() {\n"
            + "  gl_Position = vPosition;\n"
            + "  tc = a_texCoord;\n"
            + "}\n";

    /**
     * U and V are stored around 0.5, so 0.5 is subtracted to centre them on zero before the
     * conversion to RGB.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D tex_y;\n"
            + "uniform sampler2D tex_u;\n"
            + "uniform sampler2D tex_v;\n"
            + "varying vec2 tc;\n"
            + "void main() {\n"
            + "  float y = texture2D(tex_y, tc).r;\n"
            + "  float u = texture2D(tex_u, tc).r - 0.5;\n"
            + "  float v = texture2D(tex_v, tc).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.403 * v, y - 0.344 * u - 0.714 * v, y + 1.770 * u, 1.0);\n"
            + "}\n";

    /**
     * Each instance gets its own three texture units. For example, position 1 uses units 3, 4 and
     * 5, so several programs can draw without sharing units.
     */
    private final int textureBase;
    private int program;
    private int positionHandle = -1;
    private int coordHandle = -1;
    private int yHandle = -1;
    private int uHandle = -1;
    private int vHandle = -1;
    private int[] textures;
    private int videoWidth = -1;
    private int videoHeight = -1;
    private boolean built;
    private FloatBuffer vertexBuffer;
    private FloatBuffer coordBuffer;

    public GLProgram(int position) {
        textureBase = position * 3;
    }

    public boolean isProgramBuilt() {
        return built;
    }

    public void buildProgram() {
        // A program already linked is reused, and only the handles are looked up again.
        if (program <= 0) {
            program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        }
        positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        coordHandle = GLES20.glGetAttribLocation(program, "a_texCoord");
        yHandle = GLES20.glGetUniformLocation(program, "tex_y");
        uHandle = GLES20.glGetUniformLocation(program, "tex_u");
        vHandle = GLES20.glGetUniformLocation(program, "tex_v");
        built = true;
    }

    /** Uploads the three planes of a w x h frame, making new textures when the size changes. */
    public void buildTextures(Buffer y, Buffer u, Buffer v, int width, int height) {
        boolean resized = width != videoWidth || height != videoHeight;
        // Textures are created only on the first call or when the size changes; otherwise the same
        // textures are refilled.
        if (textures == null || resized) {
            if (textures != null) {
                GLES20.glDeleteTextures(3, textures, 0);
            }
            textures = new int[3];
            GLES20.glGenTextures(3, textures, 0);
            videoWidth = width;
            videoHeight = height;
        }
        upload(textures[0], y, width, height);
        // The chroma planes are half size in each direction. For example, 640x480 gives 320x240.
        upload(textures[1], u, width / 2, height / 2);
        upload(textures[2], v, width / 2, height / 2);
    }

    private static void upload(int texture, Buffer plane, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        // A non-mipmap minification filter, together with clamp-to-edge wrapping, lets ES 2.0
        // sample textures without mipmaps and with non-power-of-two sizes.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /** Sets the quad the frame is drawn on (four x, y corners). */
    public void createBuffers(float[] vertices) {
        vertexBuffer = floats(vertices);
        // The texture coordinates never change, so they are built once, while the quad is replaced
        // on each call.
        if (coordBuffer == null) {
            coordBuffer = floats(COORD_VERTICES);
        }
    }

    private static FloatBuffer floats(float[] values) {
        // GL reads vertex data from native memory, so the buffer is direct, in native byte order,
        // with 4 bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        // Resetting the position to 0 makes GL read from the first value.
        buffer.position(0);
        return buffer;
    }

    public void drawFrame() {
        if (!built || textures == null || vertexBuffer == null) {
            return;
        }
        GLES20.glUseProgram(program);
        // The stride is 8: two floats of 4 bytes each per vertex.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(coordHandle, 2, GLES20.GL_FLOAT, false, 8, coordBuffer);
        GLES20.glEnableVertexAttribArray(coordHandle);
        int[] handles = {yHandle, uHandle, vHandle};
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureBase + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            // Each sampler is given the same unit index its plane was bound to.
            GLES20.glUniform1i(handles[i], textureBase + i);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Blocks until the GPU has finished drawing the frame.
        GLES20.glFinish();
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(coordHandle);
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] linked = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
            // A program that fails to link is deleted, and 0 is returned.
            if (linked[0] != GLES20.GL_TRUE) {
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A shader that fails to compile is deleted, and 0 is returned in its place.
            if (compiled[0] == 0) {
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
}
