precision mediump float;
uniform sampler2D u_texSun;
uniform float u_alpha;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = texture2D(u_texSun, v_texCoord) * u_alpha;
}
