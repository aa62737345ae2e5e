precision mediump float;
uniform sampler2D cloudyMap;
varying float v_alpha;

void main() {
    gl_FragColor = texture2D(cloudyMap, gl_PointCoord) * v_alpha;
}
