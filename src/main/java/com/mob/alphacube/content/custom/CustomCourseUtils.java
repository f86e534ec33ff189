/*
 * Builds the level tree of a custom course from parsed XML DOM elements. loadLevelSetFromElement
 * dispatches on the tag name, and the two set loaders call back into it for each element child.
 * The level loaders fill leaf levels, and loadCustomCubeLevel descends into a separate sector-set
 * tree whose leaves turn CDATA text grids into cube rows. Every level and set loader first runs
 * loadCommonProperties, which copies shared appearance attributes and any CubeColors child onto
 * the node. Attributes that are absent or unparsable stay null, so LevelSet can inherit them from
 * the parent at play time, and tags that are not recognized yield null and are dropped by the
 * callers.
 */
package com.mob.alphacube.content.custom;

import android.util.Log;

import com.mob.alphacube.common.CubeModel;
import com.mob.alphacube.content.CourseContent;
import com.mob.alphacube.content.ICubeColorer;
import com.mob.alphacube.content.ICubeSectorSet;
import com.mob.alphacube.content.RandomMixedCubeColorer;

import java.util.ArrayList;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class CustomCourseUtils {
	
	/**
	 * Returns null when the attribute is absent. The callers rely on this: parsing that null
	 * either throws into a catch that sets a default, or yields null through ParseUtils.
	 */
	public static String getAttributeValueByName(NamedNodeMap attributes, String name) {
		final Node attributeNode = attributes.getNamedItem(name); 
		if (attributeNode != null) {
			return attributeNode.getNodeValue();
		}
		else {
			return null;
		}
	}

    /**
     * Tag names match case-insensitively, so "CustomCubelevel" also accepts "CustomCubeLevel". Any
     * other tag returns null, which both set loaders skip instead of adding.
     */
    public static LevelSet loadLevelSetFromElement(Element levelSetElement) throws Exception {
    	if (levelSetElement.getTagName().equalsIgnoreCase("SequentialLevelSet")) {
    		return loadSequentialLevelSet(levelSetElement);
    	}
    	else if (levelSetElement.getTagName().equalsIgnoreCase("RandomLevelSet")) {
    		return loadRandomLevelSet(levelSetElement);
    	}
    	else if (levelSetElement.getTagName().equalsIgnoreCase("RandomCubeLevel")) {
    		return loadRandomCubeLevel(levelSetElement);
    	}
    	else if (levelSetElement.getTagName().equalsIgnoreCase("CustomCubelevel")) {
    		return loadCustomCubeLevel(levelSetElement);	
    	}
    	
    	return null;
    }
    
    private static LevelSet loadCustomCubeLevel(
			Element levelSetElement) {

    	CustomCubeLevel level = new CustomCubeLevel();
    	
		// Common properties also pick up a CubeColors child, and the loop below visits the same
		// children again looking for sector sets.
		loadCommonProperties(level, levelSetElement);

		// Of the element children, the last sector set is kept; others, such as CubeColors, are
		// skipped.
		for (Node node = levelSetElement.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
            	Element element = (Element)node;
            	ICubeSectorSet cubeSectorSet = loadCubeSectorSetFromElement(element);
            	if (cubeSectorSet != null) {
            		level.CubeSectorSet = cubeSectorSet;
            	}
            }
        }
		
		return level;
	}

	private static ICubeSectorSet loadCubeSectorSetFromElement(
			Element element) {
    
    	// A set element may nest further set elements, so this method and the two set loaders
    	// recurse down to CubeSector leaves. Unknown tags return null and are left out of the
    	// parent list.
    	if (element.getTagName().equalsIgnoreCase("SequentialCubeSectorSet")) {
    		return loadSequentialCubeSectorSet(element);
    	}
    	else if (element.getTagName().equalsIgnoreCase("RandomCubeSectorSet")) {
    		return loadRandomCubeSectorSet(element);
    	}
    	else if (element.getTagName().equalsIgnoreCase("CubeSector")) {
    		return loadCubeSector(element);
    	}
    	
    	return null;
	}
	
	private static ICubeSectorSet loadSequentialCubeSectorSet(
			Element element) {
		
		SequentialCubeSectorSet set = new SequentialCubeSectorSet();

		NamedNodeMap attributes = element.getAttributes();
    	
    	// A missing loop attribute makes parseInt throw on null, and malformed text throws too, so
    	// in either case loop falls back to 1.
    	try {
    		set.loop = Integer.parseInt(getAttributeValueByName(attributes, "loop"));
		} catch (Exception e) {
			set.loop = 1;
		}
    	
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
            	Element el = (Element)node;
            	ICubeSectorSet cubeSectorSet = loadCubeSectorSetFromElement(el);
            	if (cubeSectorSet != null) {
            		set.cubeSectorSetList.add(cubeSectorSet);
            	}
            	
            }
        }
		
		return set;
	}

	private static ICubeSectorSet loadRandomCubeSectorSet(
			Element element) {

		RandomCubeSectorSet set = new RandomCubeSectorSet();
		
		NamedNodeMap attributes = element.getAttributes();
    	
    	// Same fallback as loop: an absent or malformed iterate becomes 1.
    	try {
    		set.iterate = Integer.parseInt(getAttributeValueByName(attributes, "iterate"));
		} catch (Exception e) {
			set.iterate = 1;
		}
    	    	
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
            	Element el = (Element)node;
            	ICubeSectorSet cubeSectorSet = loadCubeSectorSetFromElement(el);
            	if (cubeSectorSet != null) {
            		set.cubeSectorSetList.add(cubeSectorSet);
            	}
            }
        }
		
		return set;
	}
	
	private static ICubeSectorSet loadCubeSector(
			Element element) {
		// Wraps the single sector in a set that hands it out once, so a leaf fits anywhere a
		// nested set is expected.
		PrimitiveCubeSectorSet set = new PrimitiveCubeSectorSet();
		CustomCubeSector sector = new CustomCubeSector();
		set.CubeSector = sector;

		// Every CDATA child is parsed into the same sector. Each call replaces the row array, so
		// the last CDATA section's rows win, while a '*' line found in any of them keeps
		// alignToPlayer true.
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.CDATA_SECTION_NODE) {
            	CDATASection cdata = (CDATASection)node;
            	parseCubePositionsFromCData(cdata, sector);
            }
        }
		
		return set;
	}

	/**
	 * Turns a text grid into one row of X offsets per line. Each row is inserted at index 0, so
	 * the list ends up reversed and the last text line becomes row 0. Example: data "\nX.\n.X\n"
	 * splits into "", "X.", ".X" (split drops the trailing empty string). With s = cubeSize + 0.2
	 * this gives [[s], [0], []]; the empty last entry is trimmed, leaving row {s} and then row
	 * {0}.
	 */
	private static void parseCubePositionsFromCData(CDATASection cdata, CustomCubeSector sector) {
		ArrayList<ArrayList<Float>> cubePositions = new ArrayList<ArrayList<Float>>();
		
		String[] lines = cdata.getData().split("\\r?\\n");
		for (String line : lines) {
			// A line containing '*' is not a row; it marks the player's column. If several lines
			// contain one, the last sets playerAlignment.
			if (line.contains("*")) {
				sector.alignToPlayer = true;
				sector.playerAlignment = parsePlayerAlignmentFromLine(line);
			}
			else {
				cubePositions.add(0, parseCubePositionsFromLine(line));
			}
		}
		
		// Only one empty row is trimmed from each end, such as the blank line left when the text
		// starts right after the CDATA opening. Blank or X-less lines elsewhere stay as empty
		// rows, which act as gaps.
		if (cubePositions.size() > 0 && cubePositions.get(0).size() == 0) {
			cubePositions.remove(0);
		}
		if (cubePositions.size() > 0 && cubePositions.get(cubePositions.size() - 1).size() == 0) {
			cubePositions.remove(cubePositions.size() - 1);
		}

		// Unboxes the Float lists into the float[][] that CustomCubeSector hands out row by row.
		sector._cubePositions = new float[cubePositions.size()][];
		
		int i = 0;
		for (ArrayList<Float> lineSet : cubePositions) {
			float[] line = new float[lineSet.size()];
			int j = 0;
			for (Float f : lineSet) {
				line[j] = f;
				j++;
			}
			sector._cubePositions[i] = line;
			i++;
		}
	}

	/**
	 * Gives the offset of the '*' column. Each column is cubeSize + Spacing wide, so column 3 gives 3
	 * * (cubeSize + 0.2).
	 */
	private static float parsePlayerAlignmentFromLine(String line) {
		int i = line.indexOf('*');
		if (i > 0) {
			return i * (CubeModel.cubeSize + CustomCubeSector.Spacing);
		}
		return 0;
	}

	/**
	 * Gives one offset per 'X', found by its column index. For example, "X..X" gives {0, 3 * (cubeSize
	 * + Spacing)}, and any other character is an empty cell.
	 */
	private static ArrayList<Float> parseCubePositionsFromLine(String line) {
		ArrayList<Float> result = new ArrayList<Float>();
		int lastIndexOfX = 0;
		for (int i = 0; i < line.length(); ) {
			lastIndexOfX = line.indexOf('X', i);
			if (lastIndexOfX < 0)
				break;
			
			result.add(lastIndexOfX * (CubeModel.cubeSize + CustomCubeSector.Spacing));
			// Continuing one past the found X makes the next indexOf find the following X; the
			// loop ends once no X remains.
			i = lastIndexOfX + 1;
		}
		
		return result;
	}

	private static LevelSet loadRandomCubeLevel(
			Element levelSetElement) {
		Log.d("cubes", "Loading RandomCubeLevel...");
		
		RandomCubeLevel level = new RandomCubeLevel();
		
		loadCommonProperties(level, levelSetElement);
	
		NamedNodeMap attributes = levelSetElement.getAttributes();
		
		// Length and density have no fallback: if either attribute is absent or not a number,
		// parseFloat throws and the exception leaves the loader.
		level.length = Float.parseFloat(getAttributeValueByName(attributes, "length"));
		level.density = Float.parseFloat(getAttributeValueByName(attributes, "density"));

		// The sizes default to the standard cube size when they are absent or malformed.
		try {
			level.minSize = Float.parseFloat(getAttributeValueByName(attributes, "minSize"));
		} catch (Exception e) {
			level.minSize = CubeModel.cubeSize;
		}

		try {
			level.maxSize = Float.parseFloat(getAttributeValueByName(attributes, "maxSize"));
		} catch (Exception e) {
			level.maxSize = CubeModel.cubeSize;
		}

		Log.d("cubes", "Done loading RandomCubeLevel.");
	
		return level;
	}

	private static SequentialLevelSet loadSequentialLevelSet(
			Element levelSetElement) throws Exception {
		Log.d("cubes", "Loading SequentialLevelSet...");
		
		SequentialLevelSet set = new SequentialLevelSet();

		loadCommonProperties(set, levelSetElement);

		NamedNodeMap attributes = levelSetElement.getAttributes();
    	
    	try {
    		set.loop = Integer.parseInt(getAttributeValueByName(attributes, "loop"));
		} catch (Exception e) {
			set.loop = 1;
		}
    	    	
		// Child level sets are kept in document order, and nested SequentialLevelSet or
		// RandomLevelSet elements recurse through loadLevelSetFromElement.
		for (Node node = levelSetElement.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
            	Element el = (Element)node;
            	LevelSet levelSet = loadLevelSetFromElement(el);
            	if (levelSet != null) {
            		set.levelSetList.add(levelSet);
            	}
            }
        }
		
		Log.d("cubes", "Done loading SequentialLevelSet.");
		
		return set;
	}

	private static RandomLevelSet loadRandomLevelSet(
			Element levelSetElement) throws Exception {
		Log.d("cubes", "Loading RandomLevelSet...");
		
		RandomLevelSet set = new RandomLevelSet();
				
		loadCommonProperties(set, levelSetElement);

		NamedNodeMap attributes = levelSetElement.getAttributes();
    	
    	try {
    		set.iterate = Integer.parseInt(getAttributeValueByName(attributes, "iterate"));
		} catch (Exception e) {
			set.iterate = 1;
		}
    	    	    	
		// Children are collected the same way as in loadSequentialLevelSet, including nested sets.
		for (Node node = levelSetElement.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
            	Element el = (Element)node;
            	LevelSet levelSet = loadLevelSetFromElement(el);
            	if (levelSet != null) {
            		set.levelSetList.add(levelSet);
            	}
            }
        }
		
		Log.d("cubes", "Done loading RandomLevelSet.");

		return set;
	}

	/**
	 * Each attribute parser returns null for missing or malformed text, which leaves the field
	 * null so LevelSet's resolve methods fall back to the parent chain or to defaults. Example: a
	 * level without speed, played under a set with speed="40", resolves to 40.
	 */
	private static void loadCommonProperties(
			LevelSet set, Node node) {
		NamedNodeMap attributes = node.getAttributes();
		set._bgColor = ParseUtils.parseColorFromHex(getAttributeValueByName(attributes, "bgColor"));
		set._bgColorFadeTime = ParseUtils.parseLongFromString(getAttributeValueByName(attributes, "bgFadeTime"));
		set._fogColor = ParseUtils.parseColorFromHex(getAttributeValueByName(attributes, "fogColor"));
		set._fogColorFadeTime = ParseUtils.parseLongFromString(getAttributeValueByName(attributes, "fogFadeTime"));
		set._renderMode = ParseUtils.parseRenderModeFromString(getAttributeValueByName(attributes, "render"));
		set._speed = ParseUtils.parseFloatFromString(getAttributeValueByName(attributes, "speed"));
		
		// If there are several CubeColors children, the last one becomes the colorer.
		for (Node el = node.getFirstChild(); el != null; el = el.getNextSibling()) {
			if (el.getNodeType() == Node.ELEMENT_NODE) {
				ICubeColorer cubeColorer = loadCubeColorerFromElement((Element)el);
				if (cubeColorer != null) {
					set._cubeColorer = cubeColorer;
				}
			}
		}
	}

	private static ICubeColorer loadCubeColorerFromElement(Element el) {
    	if (el.getTagName().equalsIgnoreCase("CubeColors")) {
    		return loadMixedCubeColorer(el);
    	}

    	return null;
	}

	/**
	 * Builds a colorer from ColorRange children and pairs start and end colors by position. A
	 * missing start or end becomes black, so both lists always have the same length.
	 */
	private static ICubeColorer loadMixedCubeColorer(Element el) {
		Log.d("cubes", "Loading MixedCubeColorer...");

		ArrayList<float[]> colStart = new ArrayList<float[]>();
		ArrayList<float[]> colEnd = new ArrayList<float[]>();

		NamedNodeMap attrs = el.getAttributes();
		String steps = getAttributeValueByName(attrs, "steps");
		Log.d("cubes", "steps = " + steps);
		
		for (Node node = el.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				// el is reassigned to the child here; steps was already read from the CubeColors
				// element before the loop.
				el = (Element)node;
				if (el.getTagName().equalsIgnoreCase("ColorRange")) {
					Log.d("cubes", "Loading color range...");
					attrs = node.getAttributes();
					String start = getAttributeValueByName(attrs, "start");
					Log.d("cubes", "start = " + start);
					if (start != null) {
						colStart.add(ParseUtils.parseColorFromHex(start));
					}
					else {
						colStart.add(CourseContent.Colors.black);
					}
					
					String end = getAttributeValueByName(attrs, "end");
					Log.d("cubes", "end = " + end);
					if (end != null) {
						colEnd.add(ParseUtils.parseColorFromHex(end));
					}
					else {
						colEnd.add(CourseContent.Colors.black);
					}
					Log.d("cubes", "Done loading color range.");
				}
			}
		}
		
		// Steps default to 5 when absent, and a non-numeric value makes parseInt throw out of the
		// loader.
		int intSteps = 5;
		
		if (steps != null) {
			intSteps = Integer.parseInt(steps);
		}

		// The arrays are sized to match the lists, so toArray fills them in place.
		float[][] colFrom = new float[colStart.size()][];
		float[][] colTo = new float[colEnd.size()][];
				
		RandomMixedCubeColorer cubeColorer = new RandomMixedCubeColorer(
				colStart.toArray(colFrom), 
				colEnd.toArray(colTo), 
				intSteps);
		
		Log.d("cubes", "Done loading MixedCubeColorer.");
		
		return cubeColorer;
	}

}
