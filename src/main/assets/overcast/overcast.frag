precision mediump float;
uniform sampler2D overcastMap[4];
varying vec4 v_color;

void main() {
    gl_FragColor = texture2D(overcastMap[0], gl_PointCoord) * v_color;
}
