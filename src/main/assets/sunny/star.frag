precision mediump float;
uniform float u_alpha;
varying float v_alpha;

void main() {
    gl_FragColor = vec4(1.0, 1.0, 1.0, v_alpha * u_alpha);
}
