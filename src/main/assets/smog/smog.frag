precision mediump float;
uniform float u_alpha;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = vec4(vec3(0.75, 0.72, 0.65), 0.6 * u_alpha);
}
