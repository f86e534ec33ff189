/*
 * Keeps a fixed ring of 400 cube slots: the geometry lives in direct GL buffers, and each slot's
 * front, left and size are copied into _cubePositionTracking for hit tests. initialize must run
 * first because it allocates every buffer and stores the player tracker. setCubeFieldGenerator
 * then fills the ring. Each regenerateAt call frees the cubes that fell behind from the ring head
 * and asks the generator to refill those slots at the tail. render draws only the active run of
 * slots, in two draw calls when the run wraps past slot 399. isCollision walks active cubes in
 * ring order and stops at the first one ahead of the player, so its early exit assumes cubes are
 * stored in increasing front order.
 */
package com.mob.alphacube;

import com.mob.alphacube.common.CubeDefinition;
import com.mob.alphacube.common.CubeModel;
import com.mob.alphacube.content.ICubeColorer;
import com.mob.alphacube.content.ICubeFieldGenerator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class CubeField implements IRenderer{

	public enum RenderMode{
		Faces, Lines
	}
	
	// constants
	public static final int _cubes = 400;

	/**
	 * Reused as the backing store while each GL buffer is allocated; the buffers keep their own
	 * views of it.
	 */
	private ByteBuffer _byteBuf;
	/**
	 * Staging array large enough for every slot's vertex floats; writeCubesToBuffer fills it from
	 * index 0, then copies only the used prefix into vertexBuffer.
	 */
	private float _cubeBatchScratch[];
	/**
	 * Reusable batch the generator fills; entry i is the i-th cube of one generate call, not a
	 * ring slot.
	 */
	private CubeDefinition[] _cubeDefinitionList;
	/**
	 * Ring of per-slot copies of front, left and size, indexed like the vertex slots, read by
	 * isCollision and regenerateAt.
	 */
	private CubeDefinition[] _cubePositionTracking;
	private ShortBuffer faceIndexBuffer, lineIndexBuffer;
	private FloatBuffer colorBuffer, normalBuffer, vertexBuffer;
	
	// scratch variables
	private int _cubesToCreate;
	private int _cubeDest;
	/**
	 * These counters are fields shared between methods, so nested calls use different ones:
	 * _cubeIndex outside, _vertexIndex in translateCube, _indiceIndex in translateIndices.
	 */
	private int _cubeIndex;
	private int _cubeDefinitionIndex;
	private int _firstPass, _secondPass;
	private int _indiceIndex;
	private int _vertexIndex;
	private float _halfPlayerWidth;
	private float _playerLeft;
	private float _playerRight;
	private float _playerFront;
	
	private CubeDefinition _cubeDefinition;
	private CubeDefinition _testCubeDefinition;
	
	// actual variables
    private int   _activeCubes;
    /**
     * _activeCubes plus _availableCubes always equals _cubes, because each create and each release
     * moves the same count between them. _firstActiveCube is the ring head; _firstAvailableSlot is
     * the tail where new cubes go.
     */
    private int   _availableCubes;
    private int   _firstActiveCube;
    private int   _firstAvailableSlot;
	/**
	 * Added to position in regenerateAt; a cube is released once its back edge, front + size, is
	 * below position + offset.
	 */
	private float _cubeRemovalOffset;

	private ICubeFieldGenerator _cubeFieldGenerator; 
	private IPlayerTracker _playerTracker;
	private RenderMode _renderMode;

	// Constructor
	public CubeField() {
		_cubeFieldGenerator = null;
		_playerTracker = null;
		_cubeRemovalOffset = 0;
		_renderMode = RenderMode.Faces;
	}

	/**
	 * Overwrites the colors of all 400 slots in slot order. Each call must supply 64 floats (16
	 * vertices times 4 components), or later slots shift or the buffer overflows. The position is
	 * reset so glColorPointer reads from the start.
	 */
	public void colorCubes(ICubeColorer cubeColorer) {
		
		colorBuffer.position(0);
		for (_cubeIndex = 0; _cubeIndex < _cubes; _cubeIndex++) {
			colorBuffer.put(cubeColorer.getCubeVertexColors(_cubeIndex));
		}
		
		colorBuffer.position(0);
	}

	/**
	 * The vertex copy is one contiguous put, so a batch running past slot 399 is split in two.
	 * Example: tail at 390 and 25 cubes gives a first pass of 10 (slots 390–399). After it the
	 * tail wraps to 0, so the second pass of 15, taken from batch index 10, fills slots 0–14.
	 */
	private void createCubes(CubeDefinition[] cubeDefinitions, int cubesToCreate) {
		// if the cubes we are creating now extend past the end of the array
		// we have to leave the region of interest, and start over at the beginning
		if (_firstAvailableSlot + cubesToCreate > _cubes) {
			_firstPass = _cubes - _firstAvailableSlot;
			_secondPass = cubesToCreate - _firstPass;

			writeCubesToBuffer(cubeDefinitions, 0, _firstPass);
			writeCubesToBuffer(cubeDefinitions, _firstPass, _secondPass);

		}
		// otherwise, we don't have to reset the buffer, cool!
		else {
			writeCubesToBuffer(cubeDefinitions, 0, cubesToCreate);
		}
	}
	
	
	public ICubeFieldGenerator getCubeFieldGenerator() {
		return _cubeFieldGenerator;
	}

	/**
	 * Must run before setCubeFieldGenerator, regenerateAt, isCollision or render, since it
	 * allocates every array and buffer they use and stores the tracker.
	 */
	public void initialize(IPlayerTracker playerTracker) {
		
		reset();
		
		 // initialize the marker variables
	    _playerTracker = playerTracker;
	    // Half the width centers the player's box on its lateral position in isCollision.
	    _halfPlayerWidth = (playerTracker.getWidth()/2.0f);
	    
	    _cubeBatchScratch = new float[CubeModel.vertices.length * _cubes  ];
	
	    // this can be a constant size
	    _cubeDefinitionList = new CubeDefinition[_cubes  ];
	    for (_cubeDefinitionIndex = 0; _cubeDefinitionIndex < _cubeDefinitionList.length; _cubeDefinitionIndex++) {
	      _cubeDefinitionList[_cubeDefinitionIndex] = new CubeDefinition();
	    }
	
	    // this needs to be accessible in a random fashion and not render
	    _cubePositionTracking = new CubeDefinition[(_cubes )  ];
	    for (_cubeDefinitionIndex = 0; _cubeDefinitionIndex < _cubePositionTracking.length; _cubeDefinitionIndex++) {
	      _cubePositionTracking[_cubeDefinitionIndex] = new CubeDefinition();
	    }

		// initialize the underlying buffers used by GL
		initializeBuffers();
	    // Normals and indices depend only on the slot number, so they are written once here.
	    // Colors start uniform until colorCubes replaces them.
	    initializeNormals();
	    initializeColors();
	    initializeIndices();
	  }

	private void initializeBuffers() {
		// Each size is the element count times bytes per element, 4 for floats and 2 for shorts;
		// native order lets GL read the data as stored.
		_byteBuf = ByteBuffer.allocateDirect(CubeModel.vertices.length * _cubes * 4 );
		_byteBuf.order(ByteOrder.nativeOrder());
		vertexBuffer = _byteBuf.asFloatBuffer();
		vertexBuffer.position(0);
		
		// 16 vertices per cube, 4 color components per vertex, 4 bytes per float
		_byteBuf = ByteBuffer.allocateDirect(16 * 4 * _cubes * 4);
		_byteBuf.order(ByteOrder.nativeOrder());
		colorBuffer = _byteBuf.asFloatBuffer();
		colorBuffer.position(0);

		_byteBuf = ByteBuffer.allocateDirect(CubeModel.normals.length * _cubes * 4);
		_byteBuf.order(ByteOrder.nativeOrder());
		normalBuffer = _byteBuf.asFloatBuffer();
		normalBuffer.position(0);
		
	    // Index entries are shorts; the largest slot base from initializeIndices is 399 * 16 =
	    // 6384, well within range.
	    _byteBuf = ByteBuffer.allocateDirect(CubeModel.faceIndices.length * _cubes * 2);
	    _byteBuf.order(ByteOrder.nativeOrder());
	    faceIndexBuffer = _byteBuf.asShortBuffer();
	    faceIndexBuffer.position(0);
	    
	    _byteBuf = ByteBuffer.allocateDirect(CubeModel.lineIndices.length * _cubes * 2);
	    _byteBuf.order(ByteOrder.nativeOrder());
	    lineIndexBuffer = _byteBuf.asShortBuffer();
	    lineIndexBuffer.position(0);
	}
	  
	  /**
	   * Gives every vertex of every slot the RGBA value (0, 0.5, 1, 1), 64 floats per cube.
	   */
	  private void initializeColors(){
			for (_cubeIndex = 0; _cubeIndex < _cubes; _cubeIndex++) {
				for(_vertexIndex = 0; _vertexIndex < 16; _vertexIndex++) {
					colorBuffer.put(0);
					colorBuffer.put(0.5f);
					colorBuffer.put(1);
					colorBuffer.put(1);
				}
			}

			colorBuffer.position(0);
	  }

	/**
	 * Each slot gets the model's index list shifted by slot * 16; for example slot 3 points at
	 * vertices 48 onward. Drawing a run of slots then only needs an offset of slot *
	 * indices-per-cube into this buffer.
	 */
	private void initializeIndices() {
		short[] faceTranslatedIndices = new short[CubeModel.faceIndices.length];
		for (_cubeIndex = 0; _cubeIndex < _cubes; _cubeIndex++) {
			translateIndices(CubeModel.faceIndices, faceTranslatedIndices, (short) ( _cubeIndex * 16));
			faceIndexBuffer.put(faceTranslatedIndices);
		}
		faceIndexBuffer.position(0);

		short[] lineTranslatedIndices = new short[CubeModel.lineIndices.length];
		for (_cubeIndex = 0; _cubeIndex < _cubes; _cubeIndex++) {
			translateIndices(CubeModel.lineIndices, lineTranslatedIndices, (short) ( _cubeIndex * 16));
			lineIndexBuffer.put(lineTranslatedIndices);
		}
		faceIndexBuffer.position(0);
	}

	  private void initializeNormals(){
		    for (_cubeIndex = 0; _cubeIndex < _cubes ; _cubeIndex++) {
		    	normalBuffer.put(CubeModel.normals);
		    }
		    normalBuffer.position(0);
	  }
	  
	  /**
	   * Checks the player's box against active cubes from the ring head. The box runs from
	   * position to position plus the tracker length, and from left to right around the lateral
	   * position. Returns the first overlapping tracking entry, or null. Example: position 10 and
	   * length 2 give a front of 12. A cube with front 11 and size 3 reaches 14 > 10, so it gets
	   * the sideways test, while a cube with front 13 ends the scan.
	   */
	  public CubeDefinition isCollision(float position) {

		    // calculate some preliminary offsets
		    _playerLeft = _playerTracker.getPlayerLateralPosition() - _halfPlayerWidth;
		    _playerRight = _playerLeft + _playerTracker.getWidth();
		    _playerFront = position + _playerTracker.getLength();

		    _testCubeDefinition = null;

		    // loop through each _cube and check
		    for (_cubeIndex = 0; _cubeIndex < _activeCubes; _cubeIndex++) {

		      // The modulo walks the ring past slot 399 back to slot 0.
		      _testCubeDefinition = _cubePositionTracking[(_firstActiveCube + _cubeIndex) % _cubes ];

		      // this _cube in front of the player?
		      if (_testCubeDefinition.front > _playerFront)
		        break;

		      // ok, the player is also in front of the _cube
		      // does the _cube back pass the player position?
		      if ((_testCubeDefinition.front + _testCubeDefinition.size) > position) {

		        // is there any overlap?
		        // if not, NO COLLISION!
		        if (_playerLeft > (_testCubeDefinition.left + _testCubeDefinition.size)) continue;
		        // Both comparisons are strict, so edges that only touch still count as a hit.
		        if (_playerRight < _testCubeDefinition.left) continue;
		        
		        // HIT
		        return _testCubeDefinition;
		      }
		    }

		    // no collision, return null
		    return null;
	  }

	  /**
	   * Releases only from the ring head and stops at the first cube whose back edge reaches
	   * position + offset. Example: offset -5 at position 20 releases head cubes whose front +
	   * size < 15. The _availableCubes guard ends the loop once the ring is empty, where the head
	   * entry would be stale.
	   */
	  public void regenerateAt(float position) {

		    // update the book keeping variables
		    // release the cubes that are behind the removal offset,
		    // making their slots available again

	    	// cubes.length is _cubes
		    while ((_availableCubes < _cubes ) && (((_cubePositionTracking[_firstActiveCube].front + _cubePositionTracking[_firstActiveCube].size) <
		          (_cubeRemovalOffset + position)))) {
		      _availableCubes++;
		      _activeCubes--;
		      
		      // cubes.length is _cubes
		      _firstActiveCube = (_firstActiveCube + 1) % _cubes ;

		   }

		    // now we have a number of "open" cubes
		    // see how many our generator wants to create
		    // we generate in a batch, then copy that to the render list
		    if ( _availableCubes > 0) {
		    	
		      // The generator fills _cubeDefinitionList and returns how many it filled.
		      // _availableCubes is passed as its limit; a larger count would overwrite slots still
		      // in use.
		      _cubesToCreate = _cubeFieldGenerator.generateCubes(position, _playerTracker.getPlayerLateralPosition(), _availableCubes, _cubeDefinitionList);

		      // if we have any cubes, lets make them
		      if (_cubesToCreate > 0) {
		    	  createCubes(_cubeDefinitionList, _cubesToCreate);
		      }
		    }
	  }

	  /**
	   * Binds the shared vertex, color and normal arrays once, draws the active slots with the
	   * index buffer for the current mode, then disables the client states again.
	   */
	  @Override
	  public void render(GL10 gl) {
		  
		  gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		  gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		  gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		  
		  gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		  gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
		  gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
		  
		  switch(_renderMode){
		  case Faces:
			  drawCubes(gl, faceIndexBuffer, CubeModel.faceIndices.length, GL10.GL_TRIANGLES);
			  break;
		  case Lines:
			  drawCubes(gl, lineIndexBuffer, CubeModel.lineIndices.length, GL10.GL_LINES);
			  break;
		  default:
			  break;
		  }
		  
		  gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		  gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		  gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
	  }
	  
	  /**
	   * Draws from the ring head, in two calls when the run wraps. Example: head 390, 25 active, n
	   * indices per cube. The first call draws 10n indices from offset 390n; the second draws (25
	   * - 400 + 390)n = 15n from offset 0. With no active cubes the count is zero.
	   */
	  private void drawCubes(GL10 gl, ShortBuffer indexBuffer, int indices, int shape){
		  
		  if (_firstActiveCube + _activeCubes > _cubes) {

			  indexBuffer.position(_firstActiveCube * indices);
			  gl.glDrawElements( shape, (_cubes - _firstActiveCube) * indices , GL10.GL_UNSIGNED_SHORT, indexBuffer);

			  indexBuffer.position(0);
			  gl.glDrawElements( shape, (_activeCubes - _cubes  + _firstActiveCube) *  indices
					  , GL10.GL_UNSIGNED_SHORT, indexBuffer);
			  
		  }else{
			  indexBuffer.position(_firstActiveCube * indices);
			  gl.glDrawElements(shape, _activeCubes *  indices
					  , GL10.GL_UNSIGNED_SHORT, indexBuffer);
		  }
	  }

	  /**
	   * Empties the ring without touching the buffers; old geometry stays but nothing is drawn
	   * while _activeCubes is zero.
	   */
	  public void reset() {
		    _firstAvailableSlot = 0;
		    _firstActiveCube = 0;
		    _activeCubes = 0;
		    _availableCubes = _cubes ;
	  }

	  /**
	   * Restarts the ring and at once fills it with up to 400 cubes from the new generator at
	   * position; needs initialize first for the tracker and batch list.
	   */
	  public void setCubeFieldGenerator(ICubeFieldGenerator cubeFieldGenerator, float position) {
		    _cubeFieldGenerator = cubeFieldGenerator;
		    _firstAvailableSlot = 0;
		    _firstActiveCube = 0;
		    _availableCubes = _cubes ;
		    _activeCubes = 0;

		    _cubesToCreate = _cubeFieldGenerator.generateCubes(position, _playerTracker.getPlayerLateralPosition(), _availableCubes, _cubeDefinitionList);
		    createCubes(_cubeDefinitionList, _cubesToCreate);
	  }

	  public void setCubeRemovalOffset(float cubeRemovalOffset) {
		    _cubeRemovalOffset = cubeRemovalOffset;
	  }

	  public void setRenderMode(RenderMode renderMode) {
		  _renderMode = renderMode;
	  }

	  /**
	   * Scales the model by size, then moves x by left and z by -front, leaving y only scaled.
	   * Example: vertex (1, 1, 1), size 2, left 3, front 5 becomes (5, 2, -3).
	   */
	  private void translateCube(float[] source, float left, float front, float size, float[] destination, int destBegin) {
		    for (_vertexIndex = 0; _vertexIndex < source.length ; _vertexIndex += 3) {
		      destination[_vertexIndex + destBegin ] = (source[_vertexIndex] * size) + left;
		      destination[_vertexIndex + destBegin  + 1] = (source[_vertexIndex + 1] * size);
		      destination[_vertexIndex + destBegin  + 2] = (source[_vertexIndex + 2] * size) - front;
		    }
	  }
	  
	  /**
	   * Adds the slot's vertex base to each model index, cast back to short.
	   */
	  private void translateIndices(short[] sourceIndices, short[] destinationIndices, short distance ){
		    for (_indiceIndex = 0; _indiceIndex < sourceIndices .length ; _indiceIndex++) {
		      destinationIndices[_indiceIndex] = (short)(sourceIndices[_indiceIndex] + distance);
		    }
	  }
	  
	  /**
	   * Reads cubesToCreate definitions starting at index start. It stages their vertices end to
	   * end in the scratch array and copies them in one put at the tail slot, so the run must not
	   * pass slot 399; createCubes makes sure of this.
	   */
	  private void writeCubesToBuffer(CubeDefinition[] cubeDefinitions, int start, int cubesToCreate) {

		    _cubeDest = 0;
		    _cubeDefinition = null;

		    // translate each new cube into the scratch batch
		    for (_cubeIndex = 0; _cubeIndex < cubesToCreate ; _cubeIndex++) {
		      _cubeDefinition = cubeDefinitions[_cubeIndex + start  ];
		      translateCube(CubeModel.vertices, _cubeDefinition.left, _cubeDefinition.front, _cubeDefinition.size,
		          _cubeBatchScratch, _cubeDest);

		      // copy the cube into the tracking arrays
		      _cubePositionTracking[(_firstAvailableSlot + _cubeIndex) % _cubes ].front = _cubeDefinition.front;
		      _cubePositionTracking[(_firstAvailableSlot + _cubeIndex) % _cubes ].left = _cubeDefinition.left;
		      _cubePositionTracking[(_firstAvailableSlot + _cubeIndex) % _cubes ].size = _cubeDefinition.size;

		      // where to start the next cube in the batch
		      _cubeDest += CubeModel.vertices.length;
		    }

		    // copy the cubes into the buffer
		    vertexBuffer.position(_firstAvailableSlot * CubeModel.vertices.length);
		    vertexBuffer.put(_cubeBatchScratch, 0, _cubeDest);
		    // Reset so glVertexPointer in render reads from the first slot.
		    vertexBuffer.position(0);

		    // update our indexers and counters
		    _firstAvailableSlot = (_firstAvailableSlot + cubesToCreate) % _cubes ;
		    _availableCubes -= cubesToCreate;
		    _activeCubes += cubesToCreate;
	  }
}
