precision mediump float;
uniform sampler2D u_tex0;
uniform float u_alpha;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = texture2D(u_tex0, v_texCoord) * u_alpha;
}
