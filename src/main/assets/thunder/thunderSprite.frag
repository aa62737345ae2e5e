precision mediump float;
uniform sampler2D u_texLight;
uniform sampler2D u_texFlash;
uniform float u_flashStrength;
uniform float u_alpha;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = mix(texture2D(u_texLight, v_texCoord), texture2D(u_texFlash, v_texCoord), u_flashStrength) * u_alpha;
}
