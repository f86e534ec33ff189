/*
 * Course defined by an XML document held either in a raw resource or in a file. Construction
 * parses only the Course element's name and author attributes. reset parses the source a second
 * time to load the level set, and only on the first call that finds it missing. generateNextLevel
 * then draws levels from that set. Failures are collected as Error objects in getErrors instead of
 * being thrown from the constructors.
 */
package com.mob.alphacube.content.custom;

import com.mob.alphacube.Error;
import com.mob.alphacube.IErrorReportable;
import com.mob.alphacube.Level;
import com.mob.alphacube.activity.MainActivity;
import com.mob.alphacube.content.ILevelGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CustomCourse implements ILevelGenerator, IErrorReportable {

	/**
	 * Remembered so that loadLevelInfo can reopen the same source later; only one of _courseFile
	 * and _courseResource is ever set.
	 */
	private SourceType _sourceType = null;
	private File _courseFile = null;
	private int _courseResource = -1;
	private String _courseName = null;
	private String _courseAuthor = null;
	private LevelSet _levelSet = null;
	private ArrayList<Error> _errors = new ArrayList<Error>();

	private enum SourceType {
		Resource,
		File
	};

	/**
	 * Any failure, including one raised while opening the resource, is recorded rather than
	 * thrown.
	 */
	public CustomCourse(int resourceId) {
		_courseResource = resourceId;
		_sourceType = SourceType.Resource;

		try {
			InputStream is = getInputStreamFromResource(_courseResource);
			loadCourseInfo(is);
			is.close();
		} catch(Exception ex) {
			_errors.add(new Error(ex.getMessage()));
		}
	}
	
	public CustomCourse(File file) {
		_courseFile = file;
		_sourceType =SourceType.File;
		try {
			InputStream is = getInputStreamFromFile(_courseFile);
			loadCourseInfo(is);
			is.close();
		} catch(Exception ex) {
			_errors.add(new Error(ex.getMessage()));
		}
	}
	
	private InputStream getInputStreamFromFile(File file) throws Exception {
		return new FileInputStream(file);
	}

	private InputStream getInputStreamFromResource(int resourceId) {
		// Depends on MainActivity.mainActivity having been set before a resource course is built
		// or reset.
		return MainActivity.mainActivity.getResources().openRawResource(resourceId);
	}

	// Course files may come from the user, so external entities are not resolved
	private static DocumentBuilderFactory newDocumentBuilderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch(ParserConfigurationException ex) {
			// parser does not support these features
		}
		return factory;
	}

	/**
	 * Exceptions are caught here, so the constructors' close calls still run. A document with no
	 * Course element fails when courseNode is used; the catch records that failure and names the
	 * course "Error".
	 */
	private void loadCourseInfo(InputStream inputStream) {
		try {
			DocumentBuilder b = newDocumentBuilderFactory().newDocumentBuilder();
			Document d = b.parse(inputStream);
			NodeList nodes = d.getElementsByTagName("Course");
			Node courseNode = nodes.item(0);
			NamedNodeMap attrs = courseNode.getAttributes();

			_courseName = CustomCourseUtils.getAttributeValueByName(attrs, "name");
			if(_courseName == null || _courseName.length() == 0) {
				_errors.add(new Error("This course is unnamed. A custom course requires a unique name."));
			}
			_courseAuthor = CustomCourseUtils.getAttributeValueByName(attrs, "author");
		} catch(Exception ex) {
			_errors.add(new Error(ex.getMessage()));
			// The "Error" fallback applies only when an exception was thrown; a course that parses
			// but has no name keeps its null or empty name with only the error recorded.
			if(_courseName == null || _courseName.length() == 0) {
				_courseName = "Error";
			}
		}
	}

	@Override
	public Level generateNextLevel(float startingPosition, float startingLateralPosition) throws Exception {
		// _levelSet is created by reset, so reset must be called first; a course whose levels
		// failed to load has no set here.
		return _levelSet.getNextLevel(null, startingPosition, startingLateralPosition);
	}

	private void loadLevelInfo() throws Exception {
		InputStream is = null;
		switch(_sourceType) {
		case Resource:
			is = getInputStreamFromResource(_courseResource);
			break;
		case File:
			is = getInputStreamFromFile(_courseFile);
			break;
		default:
			break;
		}
		try {
			// The finally block closes the stream even when parsing throws.
			loadLevelInfo(is);
		} finally {
			is.close();
		}
	}
	
	private void loadLevelInfo(InputStream inputStream) throws Exception {
		DocumentBuilder b = newDocumentBuilderFactory().newDocumentBuilder();
		Document d = b.parse(inputStream);
		NodeList nodes = d.getElementsByTagName("Course");
		Node courseNode = nodes.item(0);
		if (courseNode == null) {
			_errors.add(new Error("Course element not found."));
			return;
		}
		// Skips text and comment nodes before the first element child, which is taken as the
		// top-level level set.
		Node node = courseNode.getFirstChild();
		// go until we hit the top level LevelSet
		while(node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		if (node == null) {
			_errors.add(new Error("The Course element holds no level set."));
			return;
		}
		_levelSet = CustomCourseUtils.loadLevelSetFromElement((Element)node);
	}

	@Override
	public void reset() throws Exception {
		// The levels load only once. Later resets just rewind the loaded set. A course whose
		// levels failed to load has its errors recorded and no set to rewind.
		if(_levelSet == null) {
			loadLevelInfo();
		}
		if(_levelSet != null) {
			_levelSet.reset();
		}
	}

	@Override
	public String getAuthor() {
		return _courseAuthor;
	}

	@Override
	public String getCourseName() {
		return _courseName;
	}

	@Override
	public ArrayList<Error> getErrors() {
		// Returns the live list, so errors added later, such as those from reset, appear in it
		// too.
		return _errors;
	}

}
