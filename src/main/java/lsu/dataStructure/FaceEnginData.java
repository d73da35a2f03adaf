/*
 * Serializable bundle of face engine objects, their function configuration and an int errorCode,
 * passed around as one value.
 */
package lsu.dataStructure;

import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FunctionConfiguration;
import com.rensabex.face.Face;
import com.rensabex.face.FaceDemo;

import java.io.Serializable;

public class FaceEnginData  implements  Serializable {

    public FaceEngine faceEngine;
    public FunctionConfiguration functionConfiguration;
    public Face face;
    public FaceDemo facedemo;
    public int errorCode;
}
