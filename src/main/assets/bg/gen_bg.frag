precision mediump float;
uniform vec4 u_startColor;
uniform vec4 u_endColor;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = mix(u_startColor, u_endColor, v_texCoord.y);
}
