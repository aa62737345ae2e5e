precision mediump float;
uniform sampler2D u_texDst;
uniform sampler2D u_texSrc;
uniform float u_animateAlpha;
uniform float u_slideUpAlpha;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = mix(texture2D(u_texDst, v_texCoord), texture2D(u_texSrc, v_texCoord), u_animateAlpha) * u_slideUpAlpha;
}
