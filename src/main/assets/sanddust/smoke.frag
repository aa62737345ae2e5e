precision mediump float;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = vec4(vec3(0.8, 0.65, 0.45), 0.5);
}
