precision mediump float;
uniform sampler2D CC_Texture0;
uniform float u_opacity;
varying vec2 v_texCoord;
varying vec4 v_color;

void main() {
    gl_FragColor = texture2D(CC_Texture0, v_texCoord) * v_color * u_opacity;
}
