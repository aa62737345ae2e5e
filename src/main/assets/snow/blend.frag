precision mediump float;
uniform sampler2D u_texNew;
uniform sampler2D u_texLast;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = max(texture2D(u_texNew, v_texCoord), texture2D(u_texLast, v_texCoord) * 0.8);
}
