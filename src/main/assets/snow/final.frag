precision mediump float;
uniform sampler2D u_tex0;
uniform float u_alpha;
uniform float u_needMirror;
varying vec2 v_texCoord;

void main() {
    vec2 uv = vec2(mix(v_texCoord.x, 1.0 - v_texCoord.x, u_needMirror), v_texCoord.y);
    gl_FragColor = texture2D(u_tex0, uv) * u_alpha;
}
