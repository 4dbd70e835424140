package com.dratarel.cityguide.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.opengl.GLUtils;

import com.dratarel.cityguide.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The AR renderer for devices without GL ES 2.0. It draws what AROpenGL20RendererView draws, with
 * GL10's fixed pipeline: a pin for each object within the view distance, then the radar with a
 * point for each of those objects.
 */
public class AROpenGL11RendererView extends AROpenGLRendererBase {

	private List<ARObject> objects;

	/**
	 * Defaults until ARActivity sets them: 45 degrees, 4:3 and 1,000,000 m. onSurfaceChanged
	 * replaces the aspect.
	 */
	private float fov = 45;
	private float aspect = 1.3333f;
	private float viewDistance = 1000000;

	private float[] rotationMatrix = null;
	private float radarRotation = 0;

	private float currentX = 0;
	private float currentY = 0;

	private int pinTexture = 0;
	private int radarTexture = 0;

	// X, Y, Z, U, V of the quad every pin and the radar are drawn on
	private static final float[] QUAD = {
		-1.0f, 0.0f, -1.0f, 0.0f, 1.0f,
		-1.0f, 0.0f, 1.0f, 0.0f, 0.0f,
		1.0f, 0.0f, -1.0f, 1.0f, 1.0f,
		1.0f, 0.0f, 1.0f, 1.0f, 0.0f
	};
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;

	private Context context;

	public AROpenGL11RendererView(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glEnable(GL10.GL_BLEND);
		// Source factor GL_ONE suits premultiplied alpha, the form in which Android bitmaps are
		// uploaded.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// like the 2.0 fragment shader, texels with alpha up to 0.1 are not drawn
		gl.glEnable(GL10.GL_ALPHA_TEST);
		gl.glAlphaFunc(GL10.GL_GREATER, 0.1f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// Four bytes per float, in native order. texCoordBuffer shares the data from float 3 (U),
		// and both pointers step by 20 bytes, five floats per vertex.
		ByteBuffer bytes = ByteBuffer.allocateDirect(QUAD.length * 4);
		bytes.order(ByteOrder.nativeOrder());
		vertexBuffer = bytes.asFloatBuffer();
		vertexBuffer.put(QUAD);
		vertexBuffer.position(0);
		texCoordBuffer = vertexBuffer.duplicate();
		texCoordBuffer.position(3);

		// Textures are loaded here because a new surface brings a new GL context, where earlier
		// texture names are gone.
		pinTexture = loadTexture(gl, R.raw.ar_pin_red);
		radarTexture = loadTexture(gl, R.raw.ar_radar);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		aspect = (float) width / height;
		gl.glViewport(0, 0, width, height);
		gl.glClearColor(0f, 0f, 0f, 0f);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 5 * 4, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 5 * 4, texCoordBuffer);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, fov, aspect, 0.1f, viewDistance * 2);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, pinTexture);
		drawObjects(gl, false);

		// the radar sits in the lower right corner, over the pins
		gl.glDisable(GL10.GL_DEPTH_TEST);
		float p = 3.8f;
		float pb = 3.2f;
		float w = 5.0f;
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-w + p, w + p, (-w + pb) / aspect, (w + pb) / aspect, 0.01f, -0.01f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// The quad lies in the XZ plane; turning it 90 degrees about -X stands it up in XY, facing
		// the camera.
		gl.glRotatef(90, -1, 0, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, radarTexture);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		// Depth testing is still off, so the radar points land on top of the radar image.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, pinTexture);
		drawObjects(gl, true);
		gl.glEnable(GL10.GL_DEPTH_TEST);
	}

	/**
	 * Draws each object within the view distance: a pin facing the viewer, scaled up with the
	 * distance so far pins stay visible, or its point on the radar.
	 */
	private void drawObjects(GL10 gl, boolean onRadar) {
		if (objects == null) {
			return;
		}
		for (ARObject object : objects) {
			// Only x and y are used, so height changes neither the distance nor the radar
			// position.
			float tranX = -(object.getX() - currentX);
			float tranY = -(object.getY() - currentY);
			float length = (float) Math.sqrt(tranX * tranX + tranY * tranY);

			if (length < viewDistance) {
				if (onRadar) {
					gl.glLoadIdentity();
					gl.glRotatef(radarRotation, 0, 0, 1);
					// Dividing by the view distance puts an object at the limit on the radar's
					// rim, 1 unit out, the quad's half width; 500 m of 1000 m gives 0.5.
					gl.glTranslatef(tranX / viewDistance, tranY / viewDistance, 0f);
					// The point is a tenth of the radar's size. The opposite rotation after
					// scaling keeps the point upright while its position turns with the heading.
					gl.glScalef(0.1f, 0.1f, 1);
					gl.glRotatef(radarRotation, 0, 0, -1);
					gl.glRotatef(90, -1, 0, 0);
				} else {
					// zoom = d / (2 ln d), with d at least e so the log is at least 1: about 72 at
					// 1000 m, 10.9 at 100 m, and e/2 ≈ 1.36 near the viewer.
					float zoom = (float) (Math.max(length, Math.E) / (2.0 * Math.log(Math.max(length, Math.E))));
					if (rotationMatrix != null) {
						gl.glLoadMatrixf(rotationMatrix, 0);
					} else {
						gl.glLoadIdentity();
					}
					gl.glRotatef(90, 0, 0, 1);
					gl.glTranslatef(tranX, tranY, 0);
					gl.glScalef(zoom, zoom, zoom);
					gl.glRotatef((float) Math.toDegrees(Math.atan2(tranX, tranY)), 0, 0, -1);
				}
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			}
		}
	}

	private int loadTexture(GL10 gl, int resource) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// The bitmap can be recycled once uploaded, as GL holds its own copy of the pixels.
		bitmap.recycle();
		return textures[0];
	}

	@Override
	public void setFov(float fov) {
		this.fov = fov;
	}

	@Override
	public void setViewDistance(float dist) {
		viewDistance = dist;
	}

	@Override
	public void setCurrentLocation(float[] coord) {
		currentX = coord[0];
		currentY = coord[1];
	}

	@Override
	public void setRotationMatrix(float[] matrix) {
		rotationMatrix = matrix;
		float[] vec = multMatrix(rotationMatrix, 100, 0, 0, 1);
		radarRotation = (float) Math.toDegrees(Math.atan2(vec[0], vec[1]));
	}

	@Override
	public void setARObjects(List<ARObject> objects) {
		this.objects = objects;
	}

	/**
	 * The 4x4 matrix (rows one after another) times the vector x, y, z, w.
	 */
	public static float[] multMatrix(float[] matrix, float x, float y, float z, float w) {
		// Row-major, whereas glLoadMatrixf reads its 16 floats by column.
		float[] output = new float[4];
		for (int row = 0; row < 4; row++) {
			output[row] = matrix[row * 4] * x + matrix[row * 4 + 1] * y + matrix[row * 4 + 2] * z + matrix[row * 4 + 3] * w;
		}
		return output;
	}
}
