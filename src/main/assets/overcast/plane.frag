precision mediump float;
uniform sampler2D planeMap;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = texture2D(planeMap, v_texCoord);
}
