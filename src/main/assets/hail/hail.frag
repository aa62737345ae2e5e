precision mediump float;
uniform sampler2D u_texDot;
varying float v_alpha;

void main() {
    gl_FragColor = texture2D(u_texDot, gl_PointCoord) * v_alpha;
}
