precision mediump float;
uniform sampler2D u_tex0;
uniform float u_finalAlpha;
varying float v_alpha;

void main() {
    gl_FragColor = texture2D(u_tex0, gl_PointCoord) * v_alpha * u_finalAlpha;
}
