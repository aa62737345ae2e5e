precision mediump float;
uniform float u_alpha;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = vec4(vec3(1.0), 0.15 * u_alpha);
}
