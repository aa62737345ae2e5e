precision mediump float;
uniform sampler2D u_texSrc;
uniform sampler2D u_texDst;
uniform float u_ratio;
uniform float u_alpha;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = mix(texture2D(u_texSrc, v_texCoord), texture2D(u_texDst, v_texCoord), u_ratio) * u_alpha;
}
