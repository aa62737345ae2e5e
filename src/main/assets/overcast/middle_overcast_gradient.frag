precision mediump float;
uniform sampler2D overcastMap[4];
uniform vec4 color;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = texture2D(overcastMap[0], v_texCoord) * color;
}
