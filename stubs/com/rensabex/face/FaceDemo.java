// Stand-in for the 百度sdk (com.rensabex.face), a native library that no registry serves; see README.
package com.rensabex.face;

/** The SDK's demo type, which FaceEnginData names; the project calls none of its members. */
public class FaceDemo {
}
