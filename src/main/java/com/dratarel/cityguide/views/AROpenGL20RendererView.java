/*
 * Draws augmented-reality markers with OpenGL ES 2.0. Each frame clears the buffers and draws one
 * textured quad per object in perspective, placed by its offset from the current location and
 * turned by the device rotation matrix. It then draws a radar overlay in an orthographic
 * projection, with one dot per object. onSurfaceCreated must run first: it uploads the shared quad
 * into a VBO, loads textures, compiles and links the shader program, and leaves that program
 * current for every later draw. onSurfaceChanged, setFov and setViewDistance rebuild the
 * projections, while location, rotation and the object list are plain fields that callers set and
 * each frame reads.
 */
package com.dratarel.cityguide.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.dratarel.cityguide.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("NewApi")
public class AROpenGL20RendererView extends AROpenGLRendererBase {
	
	// AR object list
	private List<ARObject> objects;

	// Camera stuff
	private float fov = 45;
	/**
	 * Default only; onSurfaceChanged replaces it with width/height, e.g. 480x800 gives 0.6, and
	 * both the perspective and radar projections divide by it.
	 */
	private float ascpect = 1.3333f;
	/**
	 * Objects whose planar distance is not below this are skipped, the far clip plane sits at
	 * twice this value, and radar offsets are divided by it so an object at this distance lands on
	 * the radar's edge.
	 */
	private float viewDistance = 1000000;

	// Rotation matrix
	private float[] rotationMatrix = null;

	/**
	 * Degrees, recomputed in setRotationMatrix and used to turn dot positions around the radar
	 * centre.
	 */
	private float radarRotation = 0;
	
	/**
	 * Observer position, subtracted from every object's coordinates before drawing.
	 */
	private float currentX = 0;
	private float currentY = 0;
	private float currentZ = 0;

	GL10 glSave = null;

	// Screen width&height
	int scrWidth = 480;
	int scrHeight = 800;

	// Shader code
	final String vertexShader =
	    "uniform mat4 u_MVPMatrix;      \n"
		+ "attribute vec4 a_Position;     \n"		
	    + "attribute vec2 a_TexCoordinate;\n"	    
	    + "varying vec2 v_TexCoordinate;  \n"	        
	    + "void main()                    \n"       
	    + "{                              \n"
	    + "   v_TexCoordinate = a_TexCoordinate; \n"
	    + "   gl_Position = u_MVPMatrix   \n"
	    + "               * a_Position;   \n"
	    + "}                              \n";
	
	/**
	 * Texels with alpha at or below 0.1 are discarded rather than drawn, so they write no depth
	 * and do not hide pins behind them.
	 */
	final String fragmentShader =
	    "precision mediump float;       \n"
	    + "uniform sampler2D u_Texture;   \n"	    
	    + "varying vec2 v_TexCoordinate;  \n"	
	    + "void main()                    \n"
	    + "{                              \n"
        + "   vec4 c = texture2D(u_Texture, v_TexCoordinate); \n"
        + "   if(c.a > 0.1)               \n"
	    + "      gl_FragColor = c;        \n"
        + "   else                        \n"
	    + "      discard;                 \n"
	    + "}                              \n";

	/**
	 * Stay 0 until onSurfaceCreated; loadShader throws instead of returning 0.
	 */
	private int vertexShaderHandle = 0;
	private int fragmentShaderHandle = 0;
	private int shaderProgramHandle = 0;

	/**
	 * Perspective matrix filled by perspectiveM; the radar matrix next to it is filled by orthoM
	 * in onSurfaceChanged.
	 */
	private float[] projectionMatrix = new float[16];
	private float[] radarOrthoMatrix = new float[16];
	/**
	 * Cached product of the radar projection and the radar's own transform; null means drawRadar
	 * must rebuild it, and onSurfaceChanged resets it.
	 */
	private float[] radarMatrix = null;
	
	/**
	 * Looked up after linking; attributes are bound to locations 0 and 1 before the link, so the
	 * two attribute handles come back as those values.
	 */
	private int mMVPMatrixHandle;
	private int mPositionHandle;
	private int mTextureCoordHandle;
	
    /**
     * Texture names from glGenTextures, 0 meaning none yet; setMapBitmap deletes the previous name
     * when it is nonzero.
     */
    int pinTexture = 0;
    int pinSelectedTexture = 0;
    int radarTexture = 0;
    int mapBitmap = 0;
    
    int vbo = 0;

    /**
     * Unit square in the XZ plane (Y is 0), so it faces along Y and each draw must rotate it
     * toward the camera; the four vertices are in triangle-strip order, giving two triangles.
     */
    private float[] packedVertexData = {
		  // X, Y, Z, U, V
		  -1.0f, 0.0f, -1.0f, 0.0f, 1.0f,
		  -1.0f, 0.0f, 1.0f, 0.0f, 0.0f,
		  1.0f, 0.0f, -1.0f, 1.0f, 1.0f,
		  1.0f, 0.0f, 1.0f, 1.0f, 0.0f
		  };
    
    /**
     * Direct buffer in native byte order, which glBufferData needs in order to read the floats
     * correctly.
     */
    private FloatBuffer vertexBuffer;
    private Context context;
    

    /**
     * Constructor
     * @param context
     */
	public AROpenGL20RendererView(Context context) {
		super();		
		// Used only to decode the bitmap resources in prepareTextures.
		this.context = context;
	}
	

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		// Pins are drawn first with depth testing; the radar and its dots follow with depth
		// testing off, so they always overlay the pins.
		if (objects != null) {
			
			for(int i=0;i<objects.size();i++) {
				ARObject o = objects.get(i);
				drawPin(gl, o);
			}			
		}
		
		drawRadar(gl);
		
		if (objects != null) {
		
			for(int i=0;i<objects.size();i++) {
				ARObject o = objects.get(i);
				drawRadarPoint(gl, o);
			}			
		}

	}

	/**
	 * Draw marker on the AR view
	 * @param gl
	 * @param object
	 */
	private void drawPin(GL10 gl, ARObject object) {
		
		float atan = 0, tran_x = 0, tran_y = 0, tran_z = 0;

		// Offset is current minus object; e.g. an object at (110, 50) seen from (100, 50) gives
		// (-10, 0).
		tran_x = -(object.getX() - currentX);
		tran_y = -(object.getY() - currentY);
		tran_z = 0;
		
		// Planar distance only; Z takes no part in culling or scaling.
		float vlength =  (float)Math.sqrt(tran_x*tran_x + tran_y*tran_y);
		// Scale is d/(2·ln d) with d clamped to at least e: d=100 gives about 10.9, d=1000 about
		// 72.4, and any d≤e gives e/2 ≈ 1.36. Apparent size then falls as 1/(2·ln d), much slower
		// than perspective alone.
		float vzoom = (float)(Math.max(vlength, Math.E)/(2.0*Math.log(Math.max(vlength, Math.E))));
				
		if(vlength < viewDistance) {
		
			// Points the sampler at texture unit 0, where the pin texture is bound.
			int mTextureUniformHandle = GLES20.glGetUniformLocation(shaderProgramHandle, "u_Texture");
			
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, pinTexture);			
			GLES20.glUniform1i(mTextureUniformHandle, 0);
					
			// Cleanup matrix garbage
			float[] tmpMatrix = new float[16];
			Matrix.setIdentityM(tmpMatrix, 0);
			
			float[] objectMatrix;
			
			// Cleanup matrix garbage
			if (rotationMatrix != null) {
				// Cloned because the rotateM, translateM and scaleM calls below modify the array
				// in place, and the shared orientation must stay intact for later objects.
				objectMatrix = rotationMatrix.clone();
			} else {
				objectMatrix = new float[16];
				// Without an orientation yet, the identity is used.
				Matrix.setIdentityM(objectMatrix, 0);
			}

			// Angle of the offset measured from +Y toward +X; e.g. an offset of (10, 10) gives 45.
			atan = (float) (Math.toDegrees(Math.atan2(tran_x, tran_y)));
			
			// Android Matrix calls post-multiply, so vertices take these steps in reverse order.
			// The quad is turned by -atan about Z so its face is perpendicular to the offset, then
			// scaled, then moved to the offset, then turned 90° about Z, then given the device
			// rotation.
			Matrix.rotateM(objectMatrix, 0, 90, 0, 0, 1);
			
			Matrix.translateM(objectMatrix, 0, tran_x, tran_y, tran_z);
			Matrix.scaleM(objectMatrix, 0, vzoom, vzoom, vzoom);
			Matrix.rotateM(objectMatrix, 0, atan, 0, 0, -1);
			
			// No separate view matrix: the cloned rotation matrix acts as the view, so MVP is
			// projection times objectMatrix.
			Matrix.multiplyMM(tmpMatrix, 0, projectionMatrix, 0, objectMatrix, 0);
							
	        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, tmpMatrix, 0);
	        
	        drawVBO();
		}			
	}
	
	
	/**
	 * Maps an object's offset onto the radar, whose quad spans -1 to 1, so dividing by
	 * viewDistance puts an object at the cull distance on the rim.
	 */
	private void drawRadarPoint(GL10 gl, ARObject object) {
		float tran_x = -(object.getX() - currentX);
		float tran_y = -(object.getY() - currentY);
		float vlength =  (float)Math.sqrt(tran_x*tran_x + tran_y*tran_y);
				
		if(vlength < viewDistance) {
					
			// Depth testing is turned off so the dot draws over the radar quad, and turned back on
			// after the draw for the next frame's pins.
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			
			int mTextureUniformHandle = GLES20.glGetUniformLocation(shaderProgramHandle, "u_Texture");
			
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, pinTexture);			
			GLES20.glUniform1i(mTextureUniformHandle, 0);
			
			// Cleanup matrix garbage
			float[] tmpMatrix = new float[16];
			Matrix.setIdentityM(tmpMatrix, 0);
			
			float[] objectMatrix = new float[16];
			Matrix.setIdentityM(objectMatrix, 0);			
			
			// Moves the position around the radar centre by radarRotation; the opposite rotation
			// after the scale cancels that turn for the dot itself.
			Matrix.rotateM(objectMatrix, 0, radarRotation, 0, 0, 1);
			// E.g. viewDistance 1000 and offset (500, 0) put the dot centre halfway to the rim
			// before rotation.
			Matrix.translateM(objectMatrix, 0, tran_x/viewDistance, tran_y/viewDistance, 0f);			
			Matrix.scaleM(objectMatrix, 0, 0.1f, 0.1f, 1);
			Matrix.rotateM(objectMatrix, 0, radarRotation, 0, 0, -1);
			// Turns the XZ-plane quad into the XY plane so it faces the orthographic view.
			Matrix.rotateM(objectMatrix, 0, 90, -1, 0, 0);
			
			Matrix.multiplyMM(tmpMatrix, 0, radarOrthoMatrix, 0, objectMatrix, 0);						
			
	        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, tmpMatrix, 0);
	      
	        drawVBO();
	        
	        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		}
	}

	/**
	 * Draw radar on the screen
	 * @param gl
	 */
	private void drawRadar(GL10 gl) {			
		
		int mTextureUniformHandle = GLES20.glGetUniformLocation(shaderProgramHandle, "u_Texture");
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, radarTexture);			
		GLES20.glUniform1i(mTextureUniformHandle, 0);
		
		// Built once per surface size and reused on every following frame.
		if(radarMatrix == null) { 
			// Cleanup matrix garbage
			float[] tmpMatrix = new float[16];
			Matrix.setIdentityM(tmpMatrix, 0);

			float[] objectMatrix = new float[16];
			Matrix.setIdentityM(objectMatrix, 0);			
		
			Matrix.rotateM(objectMatrix, 0, 90, -1, 0, 0);
			
			Matrix.multiplyMM(tmpMatrix, 0, radarOrthoMatrix, 0, objectMatrix, 0);						
			radarMatrix = tmpMatrix;
		}
		
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, radarMatrix, 0);
      
        drawVBO();				
	}
	
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Float division, so the aspect keeps its fraction; e.g. 480x800 gives 0.6 rather than 0.
		ascpect = (float) width / height;
		GLES20.glViewport(0, 0, width, height);

		// Near plane 0.1, far plane twice the view distance.
		perspectiveM(projectionMatrix, 0, fov, ascpect, 0.1f, viewDistance * 2);

		// Clears to black with alpha 0.
		GLES20.glClearColor(0 / 255f, 0 / 255f, 0 / 255f, 0f);
		GLES20.glEnable(GL10.GL_DEPTH_TEST);
		
		scrWidth = width;
		scrHeight = height;

		float p = 3.8f;
		float pb = 3.2f;        
        float w = 5.0f;
        // With w=5, p=3.8 and pb=3.2, x spans -1.2 to 8.8 and y spans -1.8/a to 8.2/a. The radar
        // centre therefore sits 12% from the left and 18% from the bottom, and its half-width is
        // 10% of screen width. At 480x800 both half-sizes come to 48 px, so dividing by the aspect
        // keeps the radar square.
        Matrix.orthoM(radarOrthoMatrix, 0, -w+p, w+p, (-w+pb)/ascpect, (w+pb)/ascpect, 0.01f, -0.01f);				
        // Forces drawRadar to rebuild its matrix from the new projection.
        radarMatrix = null;
                		
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
        GLES20.glEnable(GLES20.GL_BLEND);
        // A source factor of GL_ONE suits premultiplied-alpha texels, which is how GLUtils uploads
        // Android bitmaps.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        
        // prepareShaderProgram needs the handles from prepareShaders, and drawing later needs the
        // VBO, the textures and the current program set up here.
        prepareQuad();        
        prepareTextures(gl);
        prepareShaders();
        prepareShaderProgram();
	}

	
	/**
	 * Set new FOV
	 * @param camera's new fov
	 */
	@Override
	public void setFov(float fov) {
		this.fov = fov;
		// Rebuilt immediately so the next frame uses the new field of view.
		perspectiveM(projectionMatrix, 0, fov, ascpect, 0.1f, viewDistance * 2);
	}

	/**
	 * Set ARObjects for the scene
	 * @param list of ARObjects
	 */
	@Override
	public void setARObjects(List<ARObject> objects) {
		// Stored by reference and read on every frame.
		this.objects = objects;
	}
	
	
	/**
	 * Set up quad in VBO
	 */
	private void prepareQuad() {
		
		int bytesPerFloat = 4;
	  	
	  	// 20 floats at 4 bytes each, 80 bytes.
	  	ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(this.packedVertexData.length * bytesPerFloat);
	  	vertexByteBuffer.order(ByteOrder.nativeOrder());
	  	vertexBuffer = vertexByteBuffer.asFloatBuffer();
	  	vertexBuffer.put(this.packedVertexData);
	  	((Buffer) vertexBuffer).position(0);
	  	
	  	int[] lVBO = new int[1];
	  	GLES20.glGenBuffers(1, lVBO, 0);
	  	this.vbo = lVBO[0];
	  	GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vbo);
	  	// Uploaded once with GL_STATIC_DRAW, so later draws read from GPU memory rather than from
	  	// vertexBuffer.
	  	GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity() * bytesPerFloat, this.vertexBuffer, GLES20.GL_STATIC_DRAW);
	  	GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	  	((Buffer) vertexBuffer).clear();
	}

	
	
	private void prepareTextures(GL10 gl) {
		
		// Each bitmap is recycled right after upload, because texImage2D has already copied its
		// pixels to the GL texture.
		Bitmap b = BitmapFactory.decodeResource(this.context.getResources(), R.raw.ar_pin_red);
	    pinTexture = loadGLTextureFromBitmap(b, gl);
	    b.recycle();
	    
	    b = BitmapFactory.decodeResource(this.context.getResources(), R.raw.ar_pin_red_selected);
	    pinSelectedTexture = loadGLTextureFromBitmap(b, gl);
	    b.recycle();
	    
	    b = BitmapFactory.decodeResource(this.context.getResources(), R.raw.ar_radar);
	    radarTexture = loadGLTextureFromBitmap(b, gl);
	    b.recycle();		
	}
	
	/**
	 * Prepare texture in openGL
	 * @param bitmap Bitmap to create texture from
	 * @param gl openGL context
	 * @return id of a loaded texture
	 */
	public static int loadGLTextureFromBitmap(Bitmap bitmap, GL10 gl)
    {        
        // The new texture is left bound to the active unit when this returns.
        int[] textures = new int[1];
     
        GLES20.glGenTextures (1,textures,0);
        GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, textures[0]);     
             
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
              
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT); 
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
      
      
        // Uploads mip level 0, taking the format from the bitmap.
        GLUtils.texImage2D (GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
      
        return textures[0];
    }
	
		
	
	/**
	 * Set rotation matrix
	 * @param arrayList of float for matrix 4x4
	 */
	@Override
	public void setRotationMatrix(float[] matrix) {
		// Kept by reference; drawPin clones it before transforming.
		rotationMatrix = matrix;
        
        // Vector (100, 0, 0, 1) through multMatrix gives 100·m0+m3 and 100·m4+m7. With the
        // identity that is (100, 0), so atan2 yields 90°.
        float[] vec = multMatrix(rotationMatrix, 100, 0, 0, 1);
        
        radarRotation = (float)Math.toDegrees(Math.atan2(vec[0], vec[1]));
	}

	public void setCurrentLocation(float x, float y, float z) {
		this.currentX = x;
		this.currentY = y;
		this.currentZ = z;
	} 
	
	/**
	 * Set GPS coordinates for the scene
	 * @param float array with x, y & z coordinates
	 */
	@Override
	public void setCurrentLocation(float[] coord) {
		this.currentX = coord[0];
		this.currentY = coord[1];
		this.currentZ = coord[2];
	}
	
	
	
	/**
	 * Matrix multiplication for glDraw* classes
	 * @param matrix first matrix
	 * @param x first coordinate
	 * @param y second coordinate
	 * @param z third coordinate
	 * @param w fourth coordinate
	 * @return multiplcation of a matrix
	 */
	public static float[] multMatrix(float[] matrix, float x, float y, float z, float w) {
        // Indices 0 to 3 form the first output, so the array is read row by row; for Android's
        // column-major matrices this applies the transpose.
        float[] output = new float[4];
        
        output[0] = matrix[0]*x + matrix[1]*y + matrix[2]*z + matrix[3]*w;
        output[1] = matrix[4]*x + matrix[5]*y + matrix[6]*z + matrix[7]*w;
        output[2] = matrix[8]*x + matrix[9]*y + matrix[10]*z + matrix[11]*w;
        output[3] = matrix[12]*x + matrix[13]*y + matrix[14]*z + matrix[15]*w;        
        
        return output;
    }


	/**
	 *
	 * Prepare map bitmap as texture
	 * @param map bitmap of map to display in googles
	 *
	 */
	public void setMapBitmap(Bitmap bmp)
	{
		// Deletes the previous texture before loading the next, so repeated calls keep a single
		// map texture.
		if (mapBitmap != 0) {
			int[] textures = {mapBitmap};
			GLES20.glDeleteTextures(1, textures, 0);
		}
		mapBitmap = loadGLTextureFromBitmap(bmp, glSave);
	}	
	
	
	 /**
	  * Returns a compiled shader name or throws, so callers never get 0.
	  */
	 public static int loadShader(int type, String shaderCode){

		    // create a vertex shader type (GLES20.GL_VERTEX_SHADER)
		    // or a fragment shader type (GLES20.GL_FRAGMENT_SHADER)
		    int shader = GLES20.glCreateShader(type);

		    if (shader != 0)
		        {
		             //Pass in the shader source.
		    	    GLES20.glShaderSource(shader, shaderCode);
		
		    	    //Compile the shader.
		    	    GLES20.glCompileShader(shader);
		    	   
		    	    // Get the compilation status.
		    	    final int[] compileStatus = new int[1];
		    	    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

		    	    // If the compilation failed, delete the shader.
		    	    if (compileStatus[0] == 0)
		    	    {
		    	    	GLES20.glDeleteShader(shader);
		    	    	shader = 0;
		    	    }
		        }

		    if (shader == 0)
		        {                       
		    	    throw new RuntimeException("Error creating vertex shader.");                                                                                        
		        }
		    
		    return shader;

		}
	 
	 private void prepareShaders() {
		 
		 vertexShaderHandle = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);		 		 
		 fragmentShaderHandle = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);		 
	 }
		 
	
	 
	 private void prepareShaderProgram() {		 
		 
		 // Both handles are nonzero whenever prepareShaders returned, since loadShader throws
		 // otherwise.
		 if(vertexShaderHandle != 0 && fragmentShaderHandle != 0) {			 			 
			
			 int programHandle = GLES20.glCreateProgram();

			 if (programHandle != 0) 
			 {
			     // Bind the vertex shader to the program.
			     GLES20.glAttachShader(programHandle, vertexShaderHandle);				
			
			     // Bind the fragment shader to the program.
			     GLES20.glAttachShader(programHandle, fragmentShaderHandle);			

		    	 // Bind attributes			
			     GLES20.glBindAttribLocation(programHandle, 0, "a_Position");
			     // Binding before the link fixes these attribute locations.
			     GLES20.glBindAttribLocation(programHandle, 1, "a_TexCoordinate");						     						     
			
			     // Link the two shaders together into a program.
			     GLES20.glLinkProgram(programHandle);
			
			     // Get the link status.
			     final int[] linkStatus = new int[1];
			     GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);				
			
			     // If the link failed, delete the program.
			     if (linkStatus[0] == 0)
			      	{                
			    	  GLES20.glDeleteProgram(programHandle);
			    	  programHandle = 0;
			      	}
			 }
			
			 if (programHandle == 0)
			 {
				 throw new RuntimeException("Error creating program.");
			 }
			
			 // This program stays current for all later draws; nothing else calls glUseProgram.
			 shaderProgramHandle = programHandle;			 		     			  			 
			 
			 mMVPMatrixHandle = GLES20.glGetUniformLocation(shaderProgramHandle, "u_MVPMatrix");
		     mPositionHandle = GLES20.glGetAttribLocation(shaderProgramHandle, "a_Position");
		     mTextureCoordHandle = GLES20.glGetAttribLocation(shaderProgramHandle, "a_TexCoordinate");

			 // Set program handle for texture program.
			 GLES20.glUseProgram(shaderProgramHandle);			 
		 }
	 }
	 
	 @Override
	 public void setViewDistance(float dist) {
		 viewDistance = dist;	
		 // The projection is rebuilt at once, and radar offsets scale by the new distance from the
		 // next frame.
		 perspectiveM(projectionMatrix, 0, fov, ascpect, 0.1f, viewDistance * 2);
	 }
	 
	 
	
	 /**
	  * Fills a column-major perspective matrix with fovy in degrees; f is the cotangent of half of
	  * fovy. E.g. fov 45 gives f ≈ 2.414, and m[0] ≈ 4.02 at aspect 0.6.
	  */
	 public static void perspectiveM(float[] m, int offset,
	            float fovy, float aspect, float zNear, float zFar) {
	        float f = 1.0f / (float) Math.tan(fovy * (Math.PI / 360.0));
	        // Negative whenever zNear is less than zFar, which keeps the depth terms below
	        // correctly signed.
	        float rangeReciprocal = 1.0f / (zNear - zFar);

	        m[offset + 0] = f / aspect;
	        m[offset + 1] = 0.0f;
	        m[offset + 2] = 0.0f;
	        m[offset + 3] = 0.0f;

	        m[offset + 4] = 0.0f;
	        m[offset + 5] = f;
	        m[offset + 6] = 0.0f;
	        m[offset + 7] = 0.0f;

	        m[offset + 8] = 0.0f;
	        m[offset + 9] = 0.0f;
	        m[offset + 10] = (zFar + zNear) * rangeReciprocal;
	        // Copies -z into w so the perspective divide shrinks distant geometry.
	        m[offset + 11] = -1.0f;

	        m[offset + 12] = 0.0f;
	        m[offset + 13] = 0.0f;
	        m[offset + 14] = 2.0f * zFar * zNear * rangeReciprocal;
	        m[offset + 15] = 0.0f;
	    }
	 
	 
	 
	 public void drawVBO() {
		 
		// Bind the buffers.
		 GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vbo);
		
		 // Pass in the position information
		 GLES20.glEnableVertexAttribArray(mPositionHandle);
		 // Each vertex is 5 floats, 20 bytes: position at byte 0 and UV at byte 12.
		 GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false,
				 5 * 4, 0);
		 
		 GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vbo);				
		 
		 // Pass in the texture coordinate information
		 GLES20.glEnableVertexAttribArray(mTextureCoordHandle);
		 GLES20.glVertexAttribPointer(mTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 
				 5 * 4, 3 * 4);
		 				
		 // Draw the plane.
		 int stride = 0;
		 int offset = 0;
		 // 20 floats / 5 per vertex = 4 vertices, one strip drawing the whole quad.
		 GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, offset, this.packedVertexData.length / (3 + 2 + stride));
		
		 // Cleanup
		 GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);		 
	 }
}
