precision mediump float;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = vec4(vec3(0.85), 0.6);
}
